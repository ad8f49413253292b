/*
 * Defines three consecutive kind constants starting at a fixed base. offsetOf adds that base, the
 * code and a ValueBox's value. For example, offsetOf(0, DEFAULT_ID) is KIND_FIRST + 100. Large
 * codes overflow int and wrap.
 */
package app.prefs;

public final class ResultCodes {
   public static final ValueBox DEFAULT_ID = new ValueBox(100);
   public static final int KIND_FIRST;
   public static final int KIND_SECOND;
   public static final int KIND_THIRD;

   public static int offsetOf(int code, ValueBox resultCode) {
      return resultCode.value + 1836652890 + code;
   }

   static {
      KIND_FIRST = 0 + 1836652890 + 0;
      KIND_SECOND = 0 + 1836652890 + 1;
      KIND_THIRD = 0 + 1836652890 + 2;
   }

   public static final class ValueBox {
      final int value;

      ValueBox(int value) {
         this.value = value;
      }
   }
}
