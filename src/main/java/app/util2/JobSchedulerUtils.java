/*
 * Schedules a job and reports any non-success outcome through the library's statistics error
 * reporter.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;

import ru.yandex.searchlib.LannoVoFacade;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class JobSchedulerUtils {

    public static boolean scheduleJob(final JobScheduler jobScheduler, final JobInfo jobInfo) {
        // Starts at 0, which is JobScheduler.RESULT_FAILURE, so a thrown exception also takes the
        // failure branch with that exception attached. A plain failure code is reported with a
        // null error.
        int resultCode = 0;
        Exception error = null;
        try {
            resultCode = jobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            error = e;
        }
        if (resultCode != JobScheduler.RESULT_SUCCESS) {
            LannoVoFacade.getStatistics().reportError("JobScheduler.schedule() failed!", error);
            return false;
        } else {
            return true;
        }
    }

}
