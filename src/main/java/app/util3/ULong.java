/*
 * Wraps a long and treats its 64 bits as an unsigned number for comparison and decimal text.
 */
package app.util3;

import reflection.fallback.k_2;

public final class ULong implements Comparable {
   private final long data;

   public static String toUnsignedString(final long value) {
      String result;
      if (value >= 0L) {
         m4.a_2.a();
         String digits = Long.toString(value, 10);
         k_2.d("toString(this, checkRadix(radix))", digits);
         result = digits;
      } else {
         // A negative long stands for an unsigned value of 2^63 or more, which Long.toString
         // cannot print. Shifting right with >>> first makes the division fit, and the remainder
         // is then corrected to one digit. For -1 (18446744073709551615), the quotient is
         // 1844674407370955160 and the remainder 15; these adjust to 1844674407370955161 and 5,
         // and the two strings join to 18446744073709551615.
         long radix = 10;
         long quotient = (value >>> 1) / radix << 1;
         long remainder = value - quotient * radix;
         if (remainder >= radix) {
            remainder -= radix;
            quotient += 1L;
         }

         m4.a_2.a();
         String quotientDigits = Long.toString(quotient, 10);
         k_2.d("toString(this, checkRadix(radix))", quotientDigits);
         m4.a_2.a();
         String remainderDigits = Long.toString(remainder, 10);
         k_2.d("toString(this, checkRadix(radix))", remainderDigits);
         result = quotientDigits.concat(remainderDigits);
      }

      return result;
   }

   @Override
   public final int compareTo(final Object other) {
      long otherData = ((ULong)other).data;
      // flipping the sign bit turns unsigned order into signed order
      long self = this.data ^ 0x8000000000000000L;
      long that = otherData ^ 0x8000000000000000L;
      return self < that ? -1 : self == that ? 0 : 1;
   }

   @Override
   public final boolean equals(final Object other) {
      boolean result = false;
      if (other instanceof ULong) {
         // Equal only to another ULong with the same 64 bits.
         if (this.data == ((ULong)other).unbox()) {
            result = true;
         }
      }

      return result;
   }

   private ULong(final long data) {
      this.data = data;
   }

   public static final ULong of(final long value) {
      return new ULong(value);
   }

   public final long unbox() {
      return this.data;
   }

   @Override
   public final int hashCode() {
      long value = this.data;
      // Folds the high 32 bits into the low 32, the same formula Long.hashCode uses.
      return (int)(value ^ value >>> 32);
   }

   @Override
   public final String toString() {
      return toUnsignedString(this.data);
   }
}
