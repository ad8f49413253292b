/*
 * Dispatches widget broadcast intents by action string. Most actions submit a small Runnable to
 * the facade's main executor, and that Runnable calls into one shared widget updater; other
 * actions only report statistics or sync. The stats reporter and the updater are created lazily
 * under one lock, and the updater is built around the reporter. handleIntent returns whether any
 * task was submitted. If a task was submitted, the optional completion runnable is also submitted
 * to the executor; otherwise it runs at once on the caller's thread.
 */
package lannovo.widget.actions;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.util2.AppUtils;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.WidgetIdSettings;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetUpdater;
import ru.yandex.lannovo.widget.ext.WidgetUtils;

import lannovo.settings.BarPreferences;

import widget.events.WidgetStatsReporter;

public abstract class WidgetActionHandler {

    /**
     * Delay of 20 seconds (20000 ms) before the INFORMERS_UPDATE_CANCELLED alarm fires after an
     * update starts; UPDATE_INFORMERS cancels that alarm.
     */
    private static final long updateDelayMillis = TimeUnit.SECONDS.toMillis(20);
    /**
     * Volatile so that a thread taking the lock-free path in the double-checked getters sees a
     * fully built object.
     */
    private volatile WidgetStatsReporter informers;
    private volatile WidgetUpdater widgetController;

    /**
     * Guards creation of both lazy fields; getWidgetController holds it while calling
     * getInformers, which takes it again, and this works because intrinsic locks are reentrant.
     */
    private final Object lock = new Object();

    /**
     * debugName is accepted from subclasses but not stored.
     */
    @SuppressWarnings("UnusedParameters")
    protected WidgetActionHandler(String debugName) {
    }

    /**
     * Each call returns a new instance with its own lazy reporter and updater; the subclass is
     * chosen by whether the job scheduler is available.
     */
    public static WidgetActionHandler create(@NonNull Context context) {
        if (AppUtils.isJobSchedulerAvailable(context)) {
            return new Api21ActionHandler();
        } else {
            return new WidgetActionHandlerApi15();
        }
    }

    /**
     * Builds the reporter from the facade's statistics and clid configuration on the first call;
     * later calls return the cached instance without locking.
     */
    private WidgetStatsReporter getInformers() {
        if (informers == null) {
            synchronized (lock) {
                if (informers == null) {
                    informers = new WidgetStatsReporter(LannoVoFacade.getStatistics(), LannoVoFacade.getClidConfig());
                }
            }
        }
        return informers;
    }

    /**
     * Package-private so the task classes can reach it; because the updater is constructed with
     * the stats reporter, the first call also creates the reporter if needed.
     */
    final WidgetUpdater getWidgetController() {
        if (widgetController == null) {
            synchronized (lock) {
                if (widgetController == null) {
                    widgetController = new WidgetUpdater(getInformers(), LannoVoFacade.getClidConfig());
                }
            }
        }
        return widgetController;
    }

    public boolean handleIntent(@NonNull final Context context, @NonNull final Intent intent, @Nullable Runnable onPendingAction) {
        String action = intent.getAction();

        // Set to true whenever a task is submitted; it decides both the return value and how
        // onPendingAction runs.
        boolean pending = false;

        if (action != null) {
            switch (action) {
                case "ru.yandex.lannovo.widget.PREFS_CHANGED":
                    // Without a widget id the break skips reporting and the update task, and
                    // pending stays false.
                    final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                        break;
                    }

                    if (intent.hasExtra("changedPrefs")) {
                        ArrayList<String> changedPrefs = intent.getStringArrayListExtra("changedPrefs");
                        // An empty list skips reporting and syncing, but the widget is still
                        // updated below.
                        if (!changedPrefs.isEmpty()) {
                            WidgetIdSettings widgetSettings = new WidgetIdSettings(appWidgetId);
                            // Each changed key gets its own report; for example [ELEMENTS, LINES]
                            // sends an informers report and a rows report, then the general
                            // settings report.
                            if (changedPrefs.contains("ELEMENTS")) {
                                final int lineNumber = intent.getIntExtra("elementsLineNumber", 0);
                                getInformers().reportInformersChanged(context, widgetSettings, lineNumber, WidgetUtils.getCachedInfo(context, appWidgetId).getProviderClass());
                            }
                            if (changedPrefs.contains("LINES")) {
                                getInformers().reportRowsChanged(context, widgetSettings, WidgetPreferences.getLastLineIndex(context, appWidgetId), WidgetUtils.getCachedInfo(context, appWidgetId).getProviderClass());
                            }
                            if (changedPrefs.contains("REGION")) {
                                // A region change marks the shared bar data invalid before the
                                // sync below.
                                LannoVoFacade.getPreferences().getPreferences().getBarPreferences().setDataInvalid(true);
                            }
                            getInformers().reportSettingsChanged(context, widgetSettings, changedPrefs, WidgetUtils.getCachedInfo(context, appWidgetId).getProviderClass());
                            // Order matters here: the reports go out first, then the last-update
                            // stamp is cleared and a sync is requested, and only after that is the
                            // update task queued.
                            LannoVoFacade.getPreferences().getPreferences().getBarPreferences().resetLastUpdate();
                            LannoVoFacade.sync();
                        }
                    }

                    // Runs for any valid id, whether or not changedPrefs was present.
                    LannoVoFacade.getMainExecutor().execute(new WidgetsUpdateTask(this, context, new int[]{appWidgetId}));
                    pending = true;
                    break;
                // Only syncs and reports the new row count; no task is queued, so pending stays
                // false and onPendingAction runs inline.
                case "ru.yandex.lannovo.widget.LINES_CHANGED":
                    final int appWidgetId2 = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (appWidgetId2 == AppWidgetManager.INVALID_APPWIDGET_ID) {
                        break;
                    }
                    LannoVoFacade.sync();
                    WidgetIdSettings widgetSettings = new WidgetIdSettings(appWidgetId2);
                    getInformers().reportRowsChanged(context, widgetSettings, WidgetPreferences.getLastLineIndex(context, appWidgetId2), WidgetUtils.getCachedInfo(context, appWidgetId2).getProviderClass());
                    break;
                case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS":
                    // Both extras must be present; because hasExtra already confirmed the id, the
                    // default of 0 is never used.
                    if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) && intent.hasExtra("widgetOptions")) {
                        final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                        final Bundle options = intent.getBundleExtra("widgetOptions");
                        LannoVoFacade.getMainExecutor().execute(new WidgetOptionsTask(this, context, widgetId, options));
                        pending = true;
                    }
                    break;
                case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE":
                    // A missing extras bundle, a missing key and a null array all become an empty
                    // array, which turns the branch below into a no-op.
                    int[] appWidgetIds;
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                            appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                        } else {
                            appWidgetIds = null;
                        }
                        if (appWidgetIds == null) {
                            appWidgetIds = new int[0];
                        }
                    } else {
                        appWidgetIds = new int[0];
                    }
                    if (appWidgetIds.length > 0) {
                        BarPreferences syncState = LannoVoFacade.getPreferences().getPreferences().getBarPreferences();
                        // A null last-update time triggers a forced sync; otherwise the stamp is
                        // reset instead, so exactly one of the two happens.
                        boolean forcedSync = syncState.getLastUpdate() == null;
                        if (forcedSync) {
                            LannoVoFacade.syncForced();
                        }
                        if (!forcedSync) {
                            syncState.resetLastUpdate();
                        }
                        // The suggest refresh, which prunes informer elements that are no longer
                        // available, is submitted before the redraw task.
                        LannoVoFacade.getMainExecutor().execute(new WidgetSuggestRefreshTask(context, appWidgetIds));
                        if (appWidgetIds.length > 0) {
                            LannoVoFacade.getMainExecutor().execute(new WidgetsUpdateTask(this, context, appWidgetIds));
                            pending = true;
                        }
                    }
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED":
                    // An invalid id means all widgets: the click is reported only for a specific
                    // widget, but the update task gets every widget id.
                    int appWidgetId3 = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (appWidgetId3 != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        getInformers().reportClicked(context, "update", appWidgetId3, null);
                    }
                    int[] ids = appWidgetId3 != AppWidgetManager.INVALID_APPWIDGET_ID
                            ? new int[]{appWidgetId3}
                            : WidgetUtils.getAllWidgetIds(context);
                    // Arms a cancellation broadcast 20 s ahead; if UPDATE_INFORMERS arrives first,
                    // it cancels this alarm using an intent with the same action.
                    WidgetActionStarters.getStarter(context).scheduleAlarm(context, new Intent("ru.yandex.lannovo.informers.INFORMERS_UPDATE_CANCELLED"), updateDelayMillis);
                    LannoVoFacade.getMainExecutor().execute(new WidgetIdsUpdateTask(this, context, ids));
                    pending = true;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_INFORMERS":
                    LannoVoFacade.getMainExecutor().execute(new InformersUpdateTask(this, context));
                    WidgetActionStarters.getStarter(context).cancelAlarm(context, new Intent("ru.yandex.lannovo.informers.INFORMERS_UPDATE_CANCELLED"));
                    pending = true;
                    break;
                case "ru.yandex.lannovo.widget.CANCEL_INFORMERS_UPDATE":
                    LannoVoFacade.getMainExecutor().execute(new CancelInformersTask(this, context));
                    pending = true;
                    break;
                case "ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS":
                    int widgetId2 = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    // Returns true only when at least one widget id exists and the task was
                    // queued.
                    pending = requestUpdate(context, widgetId2);
                    break;
                case "ru.yandex.lannovo.widget.LOCATION_PERMISSION_GRANTED":
                    // Treats a granted location permission as an update request for every widget.
                    pending = requestUpdate(context, AppWidgetManager.INVALID_APPWIDGET_ID);
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS":
                    Bundle bundle = intent.getExtras();
                    // Without extras there is nothing to pass on, so nothing is queued and pending
                    // stays false.
                    if (bundle != null) {
                        LannoVoFacade.getMainExecutor().execute(new SpecificInformersTask(this, context, bundle));
                        pending = true;
                    }
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_TIME":
                    LannoVoFacade.getMainExecutor().execute(new UpdateTimeTask(this, context));
                    pending = true;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_BATTERY":
                    LannoVoFacade.getMainExecutor().execute(new BatteryUpdateTask(this, context));
                    pending = true;
                    break;
            }
        }
        // When onPendingAction is null it is skipped, and the return value is the same either way.
        if (onPendingAction != null) {
            if (pending) {
                // Executing the action once all pending actions are executed
                LannoVoFacade.getMainExecutor().execute(onPendingAction);
            } else {
                // No delayed execution is needed, calling directly
                onPendingAction.run();
            }
        }
        return pending;
    }

    /**
     * Shared by REQUEST_UPDATE_INFORMERS and LOCATION_PERMISSION_GRANTED. It targets one widget or
     * all of them, forces a sync, and then queues the started-update task; if there are no ids, it
     * neither syncs nor queues and returns false.
     */
    private boolean requestUpdate(@NonNull final Context context, final int widgetId) {
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            getInformers().reportClicked(context, "update", widgetId, null);
        }
        int[] ids = widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                ? new int[]{widgetId}
                : WidgetUtils.getAllWidgetIds(context);
        if (ids.length != 0) {
            LannoVoFacade.syncForced();
            LannoVoFacade.getMainExecutor().execute(new WidgetIdsUpdateTask(this, context, ids));
            return true;
        }
        return false;
    }
}
