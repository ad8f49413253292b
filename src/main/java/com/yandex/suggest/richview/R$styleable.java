/*
 * Holds five public int arrays of attribute identifiers, each filled once in the static
 * initializer when the class loads. The arrays hold 1, 2, 26, 16 and 5 entries. Nothing else in
 * the shown code reads them here.
 */
package com.yandex.suggest.richview;

public final class R$styleable {

    /**
     * Holds one entry.
     */
    public static final int[] attrsSingle;
    /**
     * Holds two entries that follow each other in value.
     */
    public static final int[] attrsPair;
    /**
     * Holds 26 entries that form one unbroken ascending run of consecutive values.
     */
    public static final int[] attrsLarge;
    /**
     * Holds 16 entries in ascending order, though not consecutive.
     */
    public static final int[] attrsMedium;
    /**
     * Holds five consecutive entries in ascending order.
     */
    public static final int[] attrsSmall;

    static {
        // The assignments run in this order when the class first loads, so every array is set
        // before any code outside can read it.
        attrsSingle = new int[] {
                2130968653
        };

        attrsPair = new int[] {
                2130969544,
                2130969545
        };

        attrsLarge = new int[] {
                2130969396,
                2130969397,
                2130969398,
                2130969399,
                2130969400,
                2130969401,
                2130969402,
                2130969403,
                2130969404,
                2130969405,
                2130969406,
                2130969407,
                2130969408,
                2130969409,
                2130969410,
                2130969411,
                2130969412,
                2130969413,
                2130969414,
                2130969415,
                2130969416,
                2130969417,
                2130969418,
                2130969419,
                2130969420,
                2130969421
        };

        attrsMedium = new int[] {
                2130968635,
                2130968884,
                2130968938,
                2130969049,
                2130969081,
                2130969394,
                2130969431,
                2130969516,
                2130969517,
                2130969518,
                2130969522,
                2130969523,
                2130969582,
                2130969692,
                2130969759,
                2130969790
        };

        attrsSmall = new int[] {
                2130969785,
                2130969786,
                2130969787,
                2130969788,
                2130969789
        };

    }

}
