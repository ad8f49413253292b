package app.prefs;

import api.InitOptions;

/**
 * The app's metrics reporter as the library receives it at init (WidgetApplication builds one
 * over the metrics SDK).
 */
public interface EventReporter extends InitOptions {
}
