/*
 * Widget module that starts its configuration and builds the install flow: create wires an event
 * reporter into a reporting callback, builds a WidgetInstaller for the widget's provider class,
 * and returns a NotificationWidgetUpdater that requests pinning when a result arrives.
 */
package widget.standalone;

import android.app.Application;
import android.content.Context;

import app.prefs.ResultListener;
import app.update.LannoVoWidget;

import ru.yandex.lannovo.notification.NotificationPreferences;
import prefs.WidgetCallbacks;

import lannovo.settings.PreferencesMigrator;
import widget.events.EventReporter;
import widget.events.WidgetEventReporter;

public final class StandaloneWidgetModule implements WidgetModule {

    private final WidgetConfiguration widgetInfo;
    private final WidgetCallbacks widgetApplication;

    public StandaloneWidgetModule(LannoVoWidget widgetInfo, WidgetCallbacks widgetApplication) {
        this.widgetInfo = widgetInfo;
        this.widgetApplication = widgetApplication;
    }

    @Override
    public WidgetConfiguration getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void start(Application application) {
        widgetInfo.start();
    }

    @Override
    public ResultListener create(
            Context context,
            NotificationPreferences notifications,
            PreferencesMigrator migrator,
            EventReporter eventReporter
    ) {
        // Wraps the generic reporter so install events are reported per widget.
        WidgetEventReporter widgetReporter = new WidgetEventReporter(eventReporter);

        int launchSource;
        // 2 when widget callbacks were supplied and 0 otherwise; the reporting callback sends this
        // value with every event.
        if (widgetApplication != null) {
            launchSource = 2;
        } else {
            launchSource = 0;
        }

        WidgetInstaller.ReportingInstallCallback callback = new WidgetInstaller.ReportingInstallCallback(widgetReporter, launchSource);
        WidgetInstaller installer = new WidgetInstaller(context, widgetInfo.getProviderClass(), callback);

        // The listener pairs the installer with the same configuration and notification
        // preferences.
        return new NotificationWidgetUpdater(context, installer, widgetInfo, notifications);
    }

    @Override
    public boolean isStandalone() {
        return true;
    }
}
