package app.searchbar;

import app.prefs.NotifierFactory;

/**
 * Adds nothing to NotifierFactory. It only gives the type a name in this package.
 */
public interface BarStatsSource
extends NotifierFactory {
}
