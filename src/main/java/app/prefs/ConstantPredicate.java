/*
 * Switchable whose isEnabled answer is fixed when the object is created. The constructor is
 * private, so instances come only from alwaysFalse or alwaysTrue, and each call returns a new
 * object.
 */
package app.prefs;

public final class ConstantPredicate implements Switchable {

   private final boolean value;

   private ConstantPredicate(boolean value) {
      this.value = value;
   }

   public static ConstantPredicate alwaysFalse() {
      return new ConstantPredicate(false);
   }

   public static ConstantPredicate alwaysTrue() {
      return new ConstantPredicate(true);
   }

   @Override
   public final boolean isEnabled() {
      return this.value;
   }
}
