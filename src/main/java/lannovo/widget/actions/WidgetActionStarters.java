/*
 * Routes widget actions to one starter object per process, chosen lazily by
 * AppUtils.isJobSchedulerAvailable. On the JobScheduler path, informer updates and most other
 * actions become scheduled jobs, while APPWIDGET_UPDATE, CANCEL_INFORMERS_UPDATE and
 * APPWIDGET_UPDATE_OPTIONS are handled at once by WidgetActionHandler. On the other path every
 * intent starts WidgetService. Both starters also clear pending alarms and work when updates are
 * stopped.
 */
package lannovo.widget.actions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.NewTaskLaunchBuilder;
import app.util2.AppUtils;
import app.util2.DeviceUtils;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.WidgetJobService;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetService;

@SuppressLint({"LongLogTag"})
public final class WidgetActionStarters {
    // Volatile so the double-checked locking in getStarter publishes a fully built starter to
    // other threads.
    @Nullable
    private static volatile WidgetAlarms starter;
    private static final Object lock = new Object();

    @NonNull
    public static WidgetAlarms getStarter(@NonNull Context context) {
        // The first check skips the lock once the starter is set; the second, under the lock,
        // stops two threads from each creating one.
        if (starter == null) {
            synchronized (lock) {
                if (starter == null) {
                    starter = AppUtils.isJobSchedulerAvailable(context) ? new Api21Starter() : new Api15Starter();
                }
            }
        }
        return starter;
    }

    // Hands one widget action to the starter of this process.
    public static void send(@NonNull Context context, @NonNull Intent intent) {
        // Passes no runnable, so no follow-up work runs.
        getStarter(context).sendUpdate(context, intent, null);
    }

    public static void send(@NonNull Context context, @Nullable String action) {
        // A null action is allowed here; Api21Starter then returns without doing anything.
        send(context, new Intent(action));
    }

    @TargetApi(21)
    private static final class Api21Starter extends WidgetAlarms {
        @Override
        public final void sendUpdate(@NonNull Context context, @NonNull Intent intent, @Nullable Runnable runnable) {
            int c;
            String action = intent.getAction();
            // Without an action, nothing is scheduled and the runnable is not run.
            if (action == null) {
                return;
            }
            String action2 = intent.getAction();
            // Maps the action to a local case number; the numbers only group the actions for the
            // switch below.
            switch (action2) {
                case "ru.yandex.lannovo.widget.PREFS_CHANGED":
                    c = 13;
                    break;
                case "ru.yandex.lannovo.widget.STOP_TROBER_SPINNING":
                    c = 9;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_STANDBY_BUCKET":
                    c = 10;
                    break;
                case "ru.yandex.lannovo.widget.LINES_CHANGED":
                    c = 11;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED":
                    c = 8;
                    break;
                case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS":
                    c = 5;
                    break;
                case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE":
                    c = 3;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_INFORMERS":
                    c = 2;
                    break;
                case "ru.yandex.lannovo.widget.CANCEL_INFORMERS_UPDATE":
                    c = 4;
                    break;
                case "ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS":
                    c = 0;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS":
                    c = 1;
                    break;
                case "ru.yandex.lannovo.widget.LOCATION_PERMISSION_GRANTED":
                    c = 12;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_TIME":
                    c = 6;
                    break;
                case "ru.yandex.lannovo.widget.UPDATE_BATTERY":
                    c = 7;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    // For REQUEST_UPDATE_INFORMERS alone, a standby bucket above 10 also starts an
                    // activity in a new task before the update is scheduled.
                    if (DeviceUtils.getAppStandbyBucket(context) > 10) {
                        context.startActivity(NewTaskLaunchBuilder.create().buildIntent(context));
                    }
                    // fall through
                case 1:
                case 2:
                    // Of the three actions reaching this code, only UPDATE_INFORMERS records the
                    // update time; REQUEST_UPDATE_INFORMERS falls through here but saves no time.
                    if ("ru.yandex.lannovo.widget.UPDATE_INFORMERS".equals(action)) {
                        WidgetPreferences.saveSuccessfulUpdateTime(context, System.currentTimeMillis());
                    }
                    LannoVoFacade.getClidConfig().onUpdate();
                    WidgetJobService.scheduleJob(context, intent);
                    // The runnable runs as soon as scheduleJob returns, not when the job itself
                    // completes.
                    if (runnable == null) {
                        return;
                    }
                    runnable.run();
                    return;
                case 3:
                case 4:
                case 5:
                    // These three are handled at once in this process; the runnable goes to the
                    // handler, which decides when to run it.
                    WidgetActionHandler.create(context).handleIntent(context, intent, runnable);
                    return;
                default:
                    // Every other non-null action, recognised or not, just becomes a job.
                    WidgetJobService.scheduleJob(context, intent);
                    if (runnable == null) {
                        return;
                    }
                    runnable.run();
                    return;
            }
        }

        @Override
        public final void clearUpdates(@NonNull Context context) {
            // Cancels the informers alarm, every job and the standby bucket alarm that onEnabled
            // may have scheduled.
            WidgetAlarms.cancelAlarm(context, new Intent("ru.yandex.lannovo.informers.INFORMERS_UPDATE_CANCELLED"));
            WidgetJobService.cancelAllJobs(context);
            WidgetAlarms.cancelAlarm(context, new Intent("ru.yandex.lannovo.widget.UPDATE_STANDBY_BUCKET"));
        }

        Api21Starter() {
        }
    }

    private static final class Api15Starter extends WidgetAlarms {
        @Override
        public final void sendUpdate(@NonNull Context context, @NonNull Intent intent, @Nullable Runnable runnable) {
            try {
                // Copies the intent and sets WidgetService as its target, so the caller's intent
                // keeps no component.
                context.startService(new Intent(intent).setClass(context, WidgetService.class));
                if (runnable != null) {
                    // Runs only when startService did not throw.
                    runnable.run();
                }
            } catch (Exception e) {
                // Failures are reported, not rethrown, and the runnable is then skipped.
                LannoVoFacade.getStatistics().reportError("Exception in start in WidgetActionStarterApi15", e);
            }
        }

        @Override
        public final void clearUpdates(@NonNull Context context) {
            WidgetAlarms.cancelAlarm(context, new Intent("ru.yandex.lannovo.informers.INFORMERS_UPDATE_CANCELLED"));
            // Also stops WidgetService, since this path runs updates through it.
            context.stopService(new Intent(context, WidgetService.class));
        }

        Api15Starter() {
        }
    }
}
