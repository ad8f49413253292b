/*
 * Receives an integer result code; NO_OP is a shared listener that ignores every code.
 */
package app.prefs;

public interface ResultListener {
   ResultListener NO_OP = new ResultListener() {
      @Override
      public final void onResult(int resultCode) { }
   };

   void onResult(int resultCode);
}
