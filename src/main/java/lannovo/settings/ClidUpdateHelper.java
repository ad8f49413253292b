/*
 * Runs the one-time notification preferences sync on LannoVoFacade's executor while it is still
 * pending, and otherwise reports completion at once on the calling thread. The callback must be a
 * BarChangeTracker, because every path that finishes casts it to one.
 */
package lannovo.settings;

import ru.yandex.common.clid.BarChangeTracker;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.searchlib.LannoVoFacade;

public final class ClidUpdateHelper {
    public static void scheduleClidUpdate(ClidPrefixTable clidPrefixTable, UpdateCallback updateCallback) {
            LannoVoPreferences prefs = LannoVoFacade.getPreferences().getPreferences();
            if (prefs.needsNotificationPreferencesSync()) {
                LannoVoFacade.getExecutor().execute(new ClidUpdateTask(prefs, clidPrefixTable, updateCallback));
            } else {
                ((BarChangeTracker) updateCallback).onClidsUpdated();
            }
    }

    public interface UpdateCallback { }
}
