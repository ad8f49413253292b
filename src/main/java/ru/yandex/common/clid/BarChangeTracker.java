/*
 * Reports changes to which package holds the bar app and whether that is the host package.
 * onClidChanged reacts only to the bar prefix changing for one fixed package. It saves the bar app
 * it held before into preferences, keeps the new one in memory, and schedules a clid update with
 * this tracker as callback. onClidsUpdated compares the host package with the saved and the
 * current bar app, reports each real change once, and then saves the current value.
 */
package ru.yandex.common.clid;

import android.app.Application;
import android.content.Context;

import widget.events.EventParams;
import widget.events.EventReporter;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationStrategy;
import ru.yandex.lannovo.notification.NotificationUtils;
import lannovo.settings.ClidUpdateHelper;
import lannovo.settings.PreferencesMigrator;

public final class BarChangeTracker implements ClidPrefixTable.Listener, ClidUpdateHelper.UpdateCallback {
    private final Context context;
    private final EventReporter reporter;
    private String ownPackageName;
    private final NotificationPreferences notificationSettings;
    private final ClidPrefixTable clidSource;
    private final PreferencesMigrator prefs;
    /**
     * Bar app from the latest matching onClidChanged call. It is null until that call runs, so the
     * first change writes nothing to preferences.
     */
    private String barApp;

    @Override
    public final void onClidChanged(final String oldPackageName, final String prefix, final String newClidBarApp) {
        if (!"ru.yandex.searchplugin".equals(oldPackageName) || !"bar".equals(prefix)) {
            return;
        }
        ownPackageName = context.getPackageName();

        if (barApp != null) {
            prefs.getPreferences().setPrevMaxVersionApplication(barApp);
        }
        barApp = newClidBarApp;

        ClidUpdateHelper.scheduleClidUpdate(clidSource, this);
    }

    public final void onClidsUpdated() {
        NotificationStrategy.ShowParams params = NotificationStrategy.ShowParams.DEFAULT;
        final Context context = this.context;
        NotificationUtils.scheduleUpdate(context, params, false);
        boolean willShowBar;
        boolean needSetBar;
        final PreferencesMigrator migrator = prefs;
        String lastBarApp = migrator.getPreferences().getPrevMaxVersionApplication();
        // Example: with host A, saved A and current B, willShowBar is false and needSetBar is
        // true, so an event with will_show_bar false is sent. With host A, saved B and current A,
        // willShowBar is true. ownPackageName stays null until onClidChanged has run, so both
        // flags are false before that.
        willShowBar = ownPackageName != null && ownPackageName.equals(barApp);

        needSetBar = (ownPackageName != null && ownPackageName.equals(lastBarApp))
                && (lastBarApp == null || !lastBarApp.equals(barApp));

        if (notificationSettings.isNotificationEnabled() && (willShowBar || needSetBar) && (lastBarApp == null || !lastBarApp.equals(barApp))) {

            if (barApp != null) {
                EventReporter eventReporter = reporter;
                EventParams eventParams = EventReporter.createParams(2);
                eventParams.put("app", barApp);
                eventParams.put("will_show_bar", willShowBar);
                eventReporter.reportEvent("lannovo_bar_application_changed", eventParams);
            }
            // Saving the current value makes lastBarApp equal barApp on the next call, so the same
            // change is not reported twice. A null barApp is saved without an event.
            migrator.getPreferences().setPrevMaxVersionApplication(barApp);
        }
    }

    public BarChangeTracker(Application app, ClidPrefixTable clidSource, NotificationPreferences notificationSettings, PreferencesMigrator prefs, EventReporter reporter) {
        this.context = app;
        this.reporter = reporter;
        this.notificationSettings = notificationSettings;
        this.clidSource = clidSource;
        this.prefs = prefs;
    }
}
