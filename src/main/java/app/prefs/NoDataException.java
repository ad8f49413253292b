/*
 * Checked exception signalling absent data; its only constructor takes no arguments and passes a
 * fixed message.
 */
package app.prefs;

public final class NoDataException extends Exception {

   public NoDataException() {
      super("");
   }
}
