package app.prefs;

/**
 * Thrown when no content provider answers for another app's preferences uri.
 */
public final class ProviderMissingException extends Exception {

   public ProviderMissingException(String message) {
      super(message);
   }
}
