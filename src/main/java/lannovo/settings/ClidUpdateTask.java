/*
 * Background step that performs the pending notification preferences sync once the clid table is
 * ready. needsSync is read again here, since it can change after scheduling. When getState()
 * returns 1, the task clears the search state, resets notifications and marks the sync done.
 * Otherwise it reports back at once if the bar is disabled, or asks the table to update and lets
 * ResumeCallback schedule a fresh attempt.
 */
package lannovo.settings;

import ru.yandex.common.clid.BarChangeTracker;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.searchlib.LannoVoFacade;

final class ClidUpdateTask implements Runnable {
    final LannoVoPreferences preferences;
    final ClidPrefixTable table;
    final ClidUpdateHelper.UpdateCallback callback;

    @Override
    public final void run() {
        ClidPrefixTable clidTable = this.table;
        LannoVoPreferences pref = this.preferences;
        boolean needsSync = pref.needsNotificationPreferencesSync();
        ClidUpdateHelper.UpdateCallback cb = this.callback;

        if(needsSync) {
            try {
                // keeps the InterruptedException handler below legal for javac
                if (false) {
                    throw (InterruptedException) null;
                }
                if (clidTable.getState() != 1) {
                    if (!LannoVoFacade.isBarEnabled()) {
                        ((BarChangeTracker)cb).onClidsUpdated();
                        return;
                    }
                    // Returns without calling the callback; the callback hears back only after
                    // ResumeCallback reschedules and a later run finishes.
                    clidTable.update(new ResumeCallback(this));
                    return;
                }
            } catch (InterruptedException e) {
            }
            LannoVoFacade.getSearchState().clearAll();
            LannoVoFacade.getNotifications().reset();
            // Marked last, so if the sync throws it stays pending and runs again.
            pref.markNotificationPreferencesSynced();
        }
        ((BarChangeTracker)cb).onClidsUpdated();
    }

    ClidUpdateTask(LannoVoPreferences preferences, ClidPrefixTable table, ClidUpdateHelper.UpdateCallback callback) {
        this.preferences = preferences;
        this.table = table;
        this.callback = callback;
    }
}
