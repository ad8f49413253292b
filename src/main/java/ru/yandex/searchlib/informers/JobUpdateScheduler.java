/*
 * Schedules informer updates with JobScheduler, using one job id for timed updates and a second
 * for a run that waits for any network. Each job targets InformerDataUpdateJobService and carries
 * the force flag as 1 or 0, plus the scheduling time, in its extras. Scheduling a job under an
 * existing id replaces the pending one, and both schedule and setEnabled use the main id, so only
 * one timed update is pending at a time. init cancels both jobs, and isActive checks only the main
 * one.
 */
package ru.yandex.searchlib.informers;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import java.util.List;

import app.prefs.ResultCodes;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.SearchWidgetHost;
import app.util2.JobSchedulerUtils;
import app.util2.WidgetState;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class JobUpdateScheduler implements SearchWidgetHost {
    /**
     * The two ids must differ so that the network job does not replace the timed one.
     */
    private static final int JOB_ID = ResultCodes.KIND_SECOND;
    private static final int NETWORK_JOB_ID = ResultCodes.KIND_THIRD;

    private static JobInfo.Builder createJobBuilder(int id, Context context, boolean force) {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("force", force ? 1 : 0);
        extras.putLong("start", System.currentTimeMillis());
        return new JobInfo.Builder(id, new ComponentName(context, InformerDataUpdateJobService.class))
                .setExtras(extras);
    }

    @Override
    public final boolean isActive(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob exists only from API 24; older releases scan every pending job for the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobInfo pendingJob = jobScheduler.getPendingJob(JOB_ID);
            return pendingJob != null;
        }
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo info : pendingJobs) {
            if (info.getId() == JOB_ID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void schedule(Context context, long delayMs) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Setting the minimum latency and the override deadline to the same value pins the run to
        // delayMs; 900000, for example, makes the job due fifteen minutes after now.
        JobInfo job = createJobBuilder(JOB_ID, context, false)
                .setMinimumLatency(delayMs)
                .setOverrideDeadline(delayMs)
                .build();
        boolean scheduled = JobSchedulerUtils.scheduleJob(jobScheduler, job);
        if (!scheduled) {
            // A failed schedule is only reported, and the method goes on to the network check.
            LannoVoFacade.getStatistics().reportEvent("failed_schedule_job", null);
        }
        // state 0 means no network connection: also wait for any network
        if (WidgetState.getState(context) == WidgetState.STATE_NONE) {
            LannoVoFacade.getPreferences().getPreferences().getBarPreferences().setDataInvalid(true);

            job = createJobBuilder(NETWORK_JOB_ID, context, false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(30 * 1000L, JobInfo.BACKOFF_POLICY_LINEAR)
                    .build();
            scheduled = JobSchedulerUtils.scheduleJob(jobScheduler, job);
            if (!scheduled) {
                LannoVoFacade.getStatistics().reportEvent("failed_schedule_job_with_network", null);
            }
        }
    }

    @Override
    public final void setEnabled(Context context, boolean force) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // An override deadline of 0 makes the job due at once, and it replaces any pending timed
        // job under the same id.
        JobInfo job = createJobBuilder(JOB_ID, context, force)
                .setOverrideDeadline(0L)
                .build();
        JobSchedulerUtils.scheduleJob(jobScheduler, job);
    }

    @Override
    public final void init(Application application) {
        JobScheduler jobScheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(JOB_ID);
        jobScheduler.cancel(NETWORK_JOB_ID);
    }
}
