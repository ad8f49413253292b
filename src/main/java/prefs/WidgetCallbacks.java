package prefs;

/**
 * Callbacks the app hands to its standalone widget module; their presence marks the widget as
 * installed from the app (launch source 2 in the install reports).
 */
public interface WidgetCallbacks {
}
