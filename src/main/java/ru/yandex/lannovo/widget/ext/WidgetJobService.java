/*
 * Runs widget actions as JobScheduler jobs on API 21 and later. scheduleJob converts an intent
 * into an ActionDescriptor whose job id and extras describe a job that may run at once. When the
 * job starts, runJob rebuilds the intent from the id and extras and passes it, with a finisher, to
 * the WidgetActionHandler created in onCreate. If LannoVoFacade.isInitializing is true the job
 * runs on the calling thread. Otherwise a background executor first waits for awaitInit. Static
 * helpers also schedule or cancel a delayed battery job and cancel every listed job id.
 */
package ru.yandex.lannovo.widget.ext;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import lannovo.widget.actions.ActionDescriptor;
import lannovo.widget.actions.IntentBundles;
import lannovo.widget.actions.WidgetActionHandler;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.BackgroundExecutors;
import app.util2.JobSchedulerUtils;

@TargetApi(21)
public class WidgetJobService extends JobService {

    /**
     * This is created in onCreate, which the system calls before any onStartJob.
     */
    private WidgetActionHandler actionHandler;

    @Override
    public final void onCreate() {
        super.onCreate();
        actionHandler = WidgetActionHandler.create(this);
    }

    public static void scheduleJob(Context context, Intent intent) {
        ActionDescriptor actionDescriptor = IntentBundles.fromIntent(intent);
        // Intents that IntentBundles cannot describe are dropped without scheduling anything.
        if (actionDescriptor != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(JOB_SCHEDULER_SERVICE);
            // The job id comes from the descriptor. JobScheduler replaces a pending job with the
            // same id, so repeated requests for one action collapse into one job.
            final JobInfo.Builder builder = new JobInfo.Builder(actionDescriptor.getJobId(),
                    new ComponentName(context, WidgetJobService.class))
                    .setOverrideDeadline(0);
            final PersistableBundle extras = actionDescriptor.getExtras();
            if (extras != null) {
                builder.setExtras(extras);
            }
            JobSchedulerUtils.scheduleJob(jobScheduler, builder.build());
        }
    }

    /**
     * Cancels each listed job id. JobScheduler ignores ids that have no pending job.
     */
    public static void cancelAllJobs(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                .getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(ItemTypeIds.UPDATE_INFORMERS_STARTED);
        jobScheduler.cancel(ItemTypeIds.CANCEL_INFORMERS_UPDATE);
        jobScheduler.cancel(ItemTypeIds.REQUEST_UPDATE_INFORMERS);
        jobScheduler.cancel(ItemTypeIds.PREFS_CHANGED);
        jobScheduler.cancel(ItemTypeIds.APPWIDGET_UPDATE_OPTIONS);
        jobScheduler.cancel(ItemTypeIds.LINES_CHANGED);
        jobScheduler.cancel(ItemTypeIds.UPDATE_INFORMERS);
        jobScheduler.cancel(ItemTypeIds.UPDATE_SPECIFIC_INFORMERS);
        jobScheduler.cancel(ItemTypeIds.UPDATE_TIME);
        jobScheduler.cancel(ItemTypeIds.APPWIDGET_UPDATE);
        jobScheduler.cancel(ItemTypeIds.UPDATE_BATTERY);
        jobScheduler.cancel(ItemTypeIds.LOCATION_PERMISSION_GRANTED);
    }

    // The next battery refresh runs as a one-shot job after the given delay; handling it schedules
    // the one after.
    public static void scheduleBatteryUpdate(Context context, long delayMillis) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                .getSystemService(JOB_SCHEDULER_SERVICE);
        // This reuses the UPDATE_BATTERY job id, so scheduling again replaces a pending battery
        // job, and cancelBatteryUpdate or cancelAllJobs removes it.
        JobSchedulerUtils.scheduleJob(jobScheduler, new JobInfo.Builder(ItemTypeIds.UPDATE_BATTERY,
                new ComponentName(context, WidgetJobService.class))
                .setMinimumLatency(delayMillis)
                .build());
    }

    public static void cancelBatteryUpdate(Context context) {
        ((JobScheduler) context.getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE))
                .cancel(ItemTypeIds.UPDATE_BATTERY);
    }

    @Override
    public final boolean onStartJob(final JobParameters params) {
        // The facade is told about every job before anything else happens.
        LannoVoFacade.handleJob(params);
        if (LannoVoFacade.isInitializing()) {
            // The result of runJob is returned as is, and false tells JobScheduler the job is
            // already complete.
            return runJob(params);
        }

        // The wait for initialization happens off the calling thread. Returning true keeps the job
        // active until jobFinished is called.
        BackgroundExecutors.EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    LannoVoFacade.awaitInit();
                    if (!runJob(params)) {
                        // When runJob reports no further work, the job is finished here without
                        // rescheduling. When it returns true, the finisher given to the handler
                        // ends the job.
                        jobFinished(params, false);
                    }
                } catch (InterruptedException exc) {
                    // An interrupted wait finishes the job with reschedule set to true, so
                    // JobScheduler retries it later.
                    jobFinished(params, true);
                }
            }
        });

        return true;
    }

    /**
     * @return true, if the job keeps running after this call
     */
    final boolean runJob(JobParameters jobParams) {
        final PersistableBundle extras = jobParams.getExtras();
        Intent intent = IntentBundles.toIntent(jobParams.getJobId(), extras);
        // When no intent can be rebuilt from the id and extras, false is returned and the caller
        // treats the job as done.
        if (intent != null) {
            JobFinishRunnable finisher = new JobFinishRunnable(WidgetJobService.this, jobParams);
            return actionHandler.handleIntent(WidgetJobService.this, intent, finisher);
        }
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

}
