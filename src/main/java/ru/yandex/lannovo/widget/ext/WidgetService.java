/*
 * Runs a sticky service that passes each start intent to a WidgetActionHandler. While any widget
 * exists, it keeps a ScreenStateReceiver registered with a BatteryUpdateScheduler and a
 * ConnectivityListener as listeners. The state field moves from 0 to 1 at the first start that
 * finds widgets and from 1 to 2 in onDestroy, so setup and teardown each run at most once per
 * instance. Setup calls release on every extra informer that is a WidgetDependencies, and teardown
 * calls initialize on them. When no widgets are placed, the service stops itself.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lannovo.widget.actions.WidgetActionHandler;
import app.pkginfo.ArrayUtils;
import ru.yandex.searchlib.LannoVoFacade;
import widget.standalone.WidgetDependencies;
import lannovo.trends.WidgetHost;

public class WidgetService extends Service implements ConnectivityListener.ConnectivityTarget {

    /**
     * Intents with this action only recheck whether screenListener should listen, and they are not
     * passed to the handler.
     */
    private static final String ACTION_CHECK_BATTERY_WATCHER =
            "ru.yandex.lannovo.widget.ext.WidgetService.action.CHECK_BATTERY_WATCHER";

    /**
     * The values are 0 before setup, 1 while listeners are registered, and 2 after teardown. The
     * state never returns to 0, so an instance sets up only once.
     */
    private int state = 0;

    private WidgetActionHandler widgetHelper;

    private ScreenStateReceiver updateScheduler;

    private ConnectivityListener batteryWatcher;

    private BatteryUpdateScheduler screenListener;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        widgetHelper = WidgetActionHandler.create(this);
    }

    /**
     * Runs the UPDATE_INFORMERS action through the handler with a null finisher.
     */
    public final void requestUpdate() {
        widgetHelper.handleIntent(this, new Intent("ru.yandex.lannovo.widget.UPDATE_INFORMERS"), null);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LannoVoFacade.handleIntent(intent);
        super.onStartCommand(intent, flags, startId);

        String action = null;

        if (intent != null) {
            action = intent.getAction();
        }

        boolean checkWatcher = ACTION_CHECK_BATTERY_WATCHER.equals(action);
        // A null intent, such as the one a sticky restart delivers, skips the handler.
        if (intent != null && !checkWatcher) {
            widgetHelper.handleIntent(this, intent, null);
        }

        int[] ids = WidgetUtils.getAllWidgetIds(this);

        // With no widgets placed, the service stops and setup is skipped. START_NOT_STICKY keeps
        // the system from restarting it.
        if (ArrayUtils.isEmpty(ids)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (state == 0) {
            state = 1;

            batteryWatcher = ConnectivityListener.create(WidgetService.this);

            updateScheduler = new ScreenStateReceiver();
            screenListener = new BatteryUpdateScheduler();

            updateScheduler.addListener(screenListener);
            updateScheduler.addListener(batteryWatcher);
            updateScheduler.register(WidgetService.this);

            for (WidgetHost host : LannoVoFacade.getExtraInformers()) {
                if (host instanceof WidgetDependencies) {
                    ((WidgetDependencies) host).release();
                }
            }
        }

        if (ACTION_CHECK_BATTERY_WATCHER.equals(action)) {
            // Battery listening starts when WidgetPreferences.hasElementInAny is true for the
            // current widget ids and stops otherwise.
            if (WidgetPreferences.hasElementInAny(this, ids)) {
                screenListener.startListening(getApplicationContext());
            } else {
                screenListener.stopListening(getApplicationContext());
            }
        }

        // START_STICKY lets the system restart the service after it is killed, and the restart
        // delivers a null intent.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Teardown runs only if setup ran, so a service destroyed before finding any widgets skips
        // it.
        if (state == 1) {
            state = 2;

            updateScheduler.unregister(this);
            updateScheduler = null;
            screenListener.stopListening(this);
            screenListener = null;

            if (batteryWatcher != null) {
                // The callback is cleared before unregistering so the listener no longer calls
                // back into this service.
                batteryWatcher.callback = null;
                batteryWatcher.unregister(this);
            } else {
                int batteryFlags = ConnectivityListener.defaultFlags;
            }

            batteryWatcher = null;

            for (WidgetHost host : LannoVoFacade.getExtraInformers()) {
                if (host instanceof WidgetDependencies) {
                    ((WidgetDependencies) host).initialize();
                }
            }
        }

        super.onDestroy();
    }

}
