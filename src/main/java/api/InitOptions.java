package api;

import app.prefs.EventLogger;

/**
 * What the app hands to LannoVo.init besides its config: its statistics sink, which the library
 * reports its events and errors through.
 */
public interface InitOptions extends EventLogger {
}
