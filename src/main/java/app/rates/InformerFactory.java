package app.rates;

/**
 * Makes the informer retriever of the library (InformerControllerFactory is the one the app gives).
 */
public interface InformerFactory {
}
