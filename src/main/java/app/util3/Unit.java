/*
 * Single shared instance with a private constructor; toString returns kotlin.Unit.
 */
package app.util3;

public final class Unit {
   public static final Unit INSTANCE;

   private Unit() {
   }

   @Override
   public final String toString() {
      return "kotlin.Unit";
   }

   static {
      INSTANCE = new Unit();
   }
}
