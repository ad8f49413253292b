package lannovo.trends;

/**
 * Configuration of the home informer request; when one is given, the informer retrievers are
 * merged into one combined request.
 */
public interface WidgetDataProvider {
}
