package ru.yandex.lannovo.widget.ext;

import prefs.CodeUtils;

/**
 * Ids for item types 0 to 11, each derived from CodeUtils.DEFAULT_ID by CodeUtils.offsetOf. They
 * are set at class load, not compile time, so they cannot serve as switch case labels.
 */
public final class ItemTypeIds {
    public static final int typeId0 = makeTypeId(0);
    public static final int typeId1 = makeTypeId(1);
    public static final int typeId2 = makeTypeId(2);
    public static final int typeId3 = makeTypeId(3);
    public static final int typeId4 = makeTypeId(4);
    public static final int typeId5 = makeTypeId(5);
    public static final int typeId6 = makeTypeId(6);
    public static final int typeId7 = makeTypeId(7);
    public static final int typeId8 = makeTypeId(8);
    public static final int typeId9 = makeTypeId(9);
    public static final int typeId10 = makeTypeId(10);
    public static final int typeId11 = makeTypeId(11);

    private static int makeTypeId(int num) {
        return CodeUtils.offsetOf(num, CodeUtils.DEFAULT_ID);
    }
}
