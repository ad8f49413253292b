/*
 * Base class that decides whether the bar notification may be shown, then shows it or cancels it.
 * Subclasses supply the drawing in showNotification. run first migrates settings through one
 * preferences editor, then asks NotificationUtils and the notification controller whether showing
 * is allowed. It then either draws the notification, optionally cancelling old ids first, or
 * cancels every id recorded as last posted. Interruptions and out-of-memory errors are reported
 * instead of thrown.
 */
package ru.yandex.lannovo.notification;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import migration.BarSettingsMigration;
import app.prefs.PreferencesManager;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.settings.PreferencesMigrator;
import lannovo.trends.LannoVoSettings;
import app.util2.SearchAppUtils;

public abstract class NotificationPresenter {
    private final NotificationPreferences settings;
    private final ClidPrefixTable clidProvider;
    private final LannoVoSettings notifier;
    private final PreferencesMigrator storage;

    public NotificationPresenter(NotificationPreferences settings, ClidPrefixTable clidProvider, LannoVoSettings notifier, PreferencesMigrator migrator) {
        this.settings = settings;
        this.clidProvider = clidProvider;
        this.notifier = notifier;
        this.storage = migrator;
    }

    /**
     * Cancels every id in set except those in keep, and modifies set in place. Each id is
     * cancelled both untagged and with the LANNOVO_BAR tag. A failure on one id does not stop
     * the rest.
     */
    protected static void cancelNotifications(Context context, Set<Integer> set, List<Integer> keep) {
        // The ids in keep are removed from set first, so they survive.
        set.removeAll(keep);
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            int id = (Integer) iterator.next();

            try {
                context.getPackageName();
                Context appContext = context.getApplicationContext();
                // For each id, cancels both the untagged and the tagged notification, then
                // disables the marker service and the connectivity receiver. Errors are swallowed
                // per id.
                NotificationManager manager = (NotificationManager) appContext.getSystemService("notification");
                manager.cancel(id);
                manager.cancel("LANNOVO_BAR", id);
                SearchAppUtils.setComponentEnabled(appContext, BarMarkerService.class, false);
                NotificationConnectivityBroadcastReceiver.setEnabled(appContext, false);
            } catch (Exception e) {
            }
        }

    }

    public final void cancelAll(Context context) {
        // Keeps nothing, so every recorded id is cancelled.
        cancelNotifications(context, this.storage.getPreferences().getLastPostedNotificationIds(), (List) Collections.emptyList());
    }

    final void updateSettings() {
        BarSettingsMigration migration = new BarSettingsMigration(settings);
        NotificationPreferences.PreferencesEditor editor = settings.edit();
        PreferencesManager searchState = LannoVoFacade.getSearchState();
        // A legacy notification-enabled flag in the search state is carried over. False becomes a
        // disabled bar with source -1, true is simply dropped, and the legacy key is cleared
        // either way.
        if (searchState.contains("notification-enabled")) {
            if (!searchState.getFlag("notification-enabled")) {
                editor.setBarState(clidProvider, false, -1);
            }

            searchState.clearNotificationEnabled();
        }

        migration.apply(editor);
        // The migration's writes and the legacy disable share this single commit.
        editor.commit();
    }

    private boolean isShowAllowed(Context context, boolean updatePreferences) throws InterruptedException {
        LannoVoFacade.getClidInfo();
        String packageName = context.getPackageName();
        if (updatePreferences) {
            // A refetch from other packages is tried only when the caller asked for updated
            // preferences, and then only if the data is stale.
            settings.cleanupIfStale();
        }

        // When hasClids is true, showing is refused. Otherwise the controller decides by this
        // app's package name.
        if (NotificationUtils.hasClids(context.getApplicationContext())) {
            return false;
        } else {
            return LannoVoFacade.getNotificationController().matchesClid(packageName);
        }
    }

    protected abstract void showNotification(Context context);

    private void showOrCancel(Context context, boolean forceUpdate, boolean allowed) {
        if (allowed) {
            if (forceUpdate) {
                // forceUpdate clears old notifications before redrawing.
                cancelAll(context);
            }

            LannoVoFacade.ensureLegacyInit();

            try {
                context.getPackageName();
                notifier.reset(context);
                showNotification(context);
            } catch (Exception e) {
                // Drawing failures are logged and do not stop the state refresh below.
                LannoVoFacade.getStatistics().logError("Can't show notification", e);
            }

            LannoVoFacade.refreshState();
        } else {
            // When showing is not allowed, every recorded notification is removed.
            cancelAll(context);
        }

    }

    protected final PreferencesMigrator getStorage() {
        return storage;
    }

    /**
     * The entry point ShowRunnable calls; it runs on the caller's thread.
     */
    final void run(@NonNull Context context, boolean updatePreferences, boolean forceUpdate) {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            updateSettings();
            showOrCancel(context, forceUpdate, isShowAllowed(context, updatePreferences));
        } catch (InterruptedException | OutOfMemoryError e) {
            LannoVoFacade.reportError(e);
        }
    }
}
