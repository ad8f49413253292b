/*
 * Declares one int constant, DEFAULT_CODE, set to zero in a static block.
 */
package common.dialog;

public final class Constants extends ConstantsBase {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }
}
