/*
 * Shows the notification on devices with a job scheduler, taking one of three routes chosen from
 * ShowParams. The first is a broadcast to another package's start receiver. The second runs
 * ShowRunnable directly on the main executor. The third is an immediate job for
 * NotificationJobService, with the flags carried in a PersistableBundle. When the other package
 * has no matching receiver, the show falls back to IntentServiceStrategy. Hiding cancels the one
 * job id used for every scheduled show.
 */
package ru.yandex.lannovo.notification;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import app.prefs.ResultCodes;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.JobSchedulerUtils;

@TargetApi(21)
final class JobServiceStrategy implements NotificationStrategy {
    /**
     * A single id for all show jobs lets hide cancel whichever one is pending.
     */
    private final static int JOB_ID = ResultCodes.KIND_FIRST;

    @Override
    @NonNull
    public final String getId() {
        return "job_service";
    }

    @Override
    public final void show(@NonNull Context context, @NonNull NotificationStrategy.ShowParams params) {
        // The other-package route takes priority over runInBackground. A packageName equal to this
        // app's goes to the local routes.
        boolean showInOtherApp = params.packageName != null && !params.packageName.equals(context.getPackageName());
        boolean forceUpdateNotif = params.forceUpdate;
        boolean updateNotifPrefs = params.updatePreferences;
        if (showInOtherApp) {
            String targetPackage = params.packageName;
            boolean external = targetPackage != null && !targetPackage.equals(context.getPackageName());
            ComponentName receiverName;
            if (external) {
                // The receiver is looked up by canonical class name inside the target package.
                receiverName = new ComponentName(targetPackage, NotificationStartBroadcastReceiver.class.getCanonicalName());
            } else {
                receiverName = new ComponentName(context, NotificationStartBroadcastReceiver.class);
            }
            Intent intent = new Intent("ru.yandex.lannovo.notification.action.NOTIFICATION_START")
                    .setComponent(receiverName).putExtra("update_preferences", updateNotifPrefs)
                    .putExtra("force_update_notification", forceUpdateNotif);
            if (external) {
                // The broadcast also reaches an app that has never been launched.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            // Fall back to the intent service when the other app has no receiver
            if (!context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                context.sendBroadcast(intent);
            } else {
                try {
                    // The fallback receives the same params, so it also targets the other
                    // package's service.
                    new IntentServiceStrategy().show(context, params);
                } catch (Exception e) {
                }
            }
        } else if (params.runInBackground) {
            // Skips the scheduler: ShowRunnable builds a presenter and calls its run with the two
            // flags.
            LannoVoFacade.getMainExecutor().execute(new ShowRunnable(context, updateNotifPrefs, forceUpdateNotif));
        } else {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
            PersistableBundle bundle = new PersistableBundle();
            // PersistableBundle gained putBoolean only in API 22 and this class targets 21, so the
            // flags are stored as 1 or 0.
            bundle.putInt("update_preferences", updateNotifPrefs ? 1 : 0);
            bundle.putInt("force_update_notification", forceUpdateNotif ? 1 : 0);

            ComponentName componentName = new ComponentName(context, NotificationJobService.class);
            // An override deadline of zero lets the job run at once instead of waiting for other
            // constraints.
            JobInfo jobInfo = (new JobInfo.Builder(JOB_ID, componentName)).setExtras(bundle).setOverrideDeadline(0L).build();
            JobSchedulerUtils.scheduleJob(jobScheduler, jobInfo);
        }

    }

    @Override
    public final void hide(@NonNull Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
            // Only a pending job is cancelled; a broadcast or a background run already under way
            // is not undone.
            jobScheduler.cancel(JOB_ID);
        } catch (Exception e) {
        }

    }
}
