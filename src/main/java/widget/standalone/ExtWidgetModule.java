/*
 * Widget module whose configuration is started on start but which has no install flow: create
 * returns the no-op listener and the module reports itself as not standalone.
 */
package widget.standalone;

import android.app.Application;
import android.content.Context;

import app.prefs.ResultListener;

import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.widget.ext.SearchLineWidgetConfig;

import lannovo.settings.PreferencesMigrator;
import widget.events.EventReporter;

public final class ExtWidgetModule implements WidgetModule {

    private final WidgetConfiguration widgetInfo;

    public ExtWidgetModule(SearchLineWidgetConfig widgetInfo) {
        this.widgetInfo = widgetInfo;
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
        // The arguments are ignored; no installer or notification updater is built for this
        // module.
        return ResultListener.NO_OP;
    }

    @Override
    public boolean isStandalone() {
        return false;
    }
}
