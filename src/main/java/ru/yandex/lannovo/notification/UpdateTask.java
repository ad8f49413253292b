/*
 * Decides on a background thread whether to show the notification panel or fall back to clearing
 * it. runUpdate first checks that the bar is enabled, then applies a throttle whose deadline is
 * shared by all instances. It then branches on the clid table state. When clids are not ready, it
 * registers a callback that schedules a fresh task once they update. When the state is ready, it
 * shows the panel on the UI thread only if no packages are found and the matcher accepts this
 * app's package. The other ready outcomes and the failure state call refreshInBackground.
 */
package ru.yandex.lannovo.notification;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.searchbar.ClidNotificationMatcher;
import app.util2.AppUtils;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.common.clid.ClidService;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.settings.LannoVoPreferences;

final class UpdateTask implements Runnable {
    final NotificationStrategy.ShowParams params;
    final Context context;

    private final ClidPrefixTable clidCollector;
    private final ClidNotificationMatcher cache;
    private final boolean force;

    /**
     * Static, so the throttle deadline is shared by every UpdateTask in the process; the starting
     * value of zero lets the first throttled run through.
     */
    private static long nextUpdateTime = 0;
    private static final long updateInterval = TimeUnit.MINUTES.toMillis(15);
    private static final long daily = TimeUnit.DAYS.toMillis(1);

    UpdateTask(Context context, NotificationStrategy.ShowParams params,
               ClidPrefixTable clidCollector, ClidNotificationMatcher cache, boolean force) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.clidCollector = clidCollector;
        this.cache = cache;
        this.force = force;
    }

    final void runUpdate() throws InterruptedException {
        if (!LannoVoFacade.isBarEnabled()) {
            scheduleFallback();
            return;
        }
        final Context appContext = context;
        final String packageName = appContext.getPackageName();
        final long now = System.currentTimeMillis();

        // with the flag set, updates run at most once per interval
        boolean isUpdateNeeded =  !force || now >= nextUpdateTime;
        if (isUpdateNeeded) {
            nextUpdateTime = now + updateInterval;
        }
        if (!isUpdateNeeded) {
           return;
        }

        ClidPrefixTable collector = clidCollector;
        // States other than 0, -1 and 1 match no case, so nothing is shown or cleared.
        switch (collector.getState()) {
            case 0:
                // clids not ready yet: show fallback and retry after the clid update
                scheduleFallback();
                collector.addCallback(new ClidCallback(appContext, params));
                ClidService.startToUpdate(appContext.getApplicationContext());
                break;
            case -1:
                scheduleFallback();
                break;
            case 1:
                boolean hasOtherClids;
                try {
                    hasOtherClids = NotificationUtils.hasClids(appContext);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // The interrupt status is restored, and the lookup is treated as having found
                    // packages, which leads to the fallback.
                    hasOtherClids = true;
                }
                if (!hasOtherClids) {
                    LannoVoPreferences lifecycle = LannoVoFacade.getPreferences().getPreferences();
                    // The search state and notifications are reset once, then the sync is marked
                    // so that later runs skip this step.
                    if (lifecycle.needsNotificationPreferencesSync()) {
                        LannoVoFacade.getSearchState().clearAll();
                        LannoVoFacade.getNotifications().reset();
                        lifecycle.markNotificationPreferencesSynced();
                    }
                    if (cache.matchesClid(packageName)) {
                        final NotificationStrategy strategy = LannoVoFacade.getNotificationPanel();
                        // The panel is shown on the UI thread, and returning here skips the
                        // fallback below.
                        AppUtils.runOnUiThread(new ShowTask(this, strategy));
                        return;
                    }
                }
                scheduleFallback();
                break;
        }
    }

    final void scheduleFallback() {
        NotificationUtils.refreshInBackground(context);
    }

    @Override
    public void run() {
        try {
            runUpdate();
        } catch (InterruptedException e) {
            // An interruption that escapes runUpdate is reported rather than rethrown, since run
            // cannot throw checked exceptions.
            LannoVoFacade.reportError(e);
        }
    }

    private static final class ClidCallback implements ClidPrefixTable.Callback {

        private final Context context;
        private final NotificationStrategy.ShowParams params;

        ClidCallback(Context appContext, NotificationStrategy.ShowParams params) {
            this.context = appContext;
            this.params = params;
        }

        @Override
        public void onUpdated() {
            // Removing itself first makes the callback fire only once. The new task runs with
            // force false, so the throttle does not block it.
            LannoVoFacade.getClidPrefixTable().removeCallback(this);
            NotificationUtils.scheduleUpdate(context, this.params, false);
        }
    }
}
