/*
 * A JobService for API 21 and up. It reads two int flags from the job extras and hands the work to
 * the facade's main executor. There, a new controller is created and run, and the job is finished
 * with jobFinished.
 */
package ru.yandex.lannovo.notification;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import ru.yandex.searchlib.LannoVoFacade;

@TargetApi(21)
public class NotificationJobService extends JobService {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final boolean onStartJob(final JobParameters params) {
        LannoVoFacade.handleJob(params);

        PersistableBundle extras = params.getExtras();

        // Each flag is true only when stored as 1. A missing key reads as 0 and gives false.
        final boolean updatePreferences = extras.getInt("update_preferences") == 1;
        final boolean forceUpdate = extras.getInt("force_update_notification") == 1;

        LannoVoFacade.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NotificationJobService service = NotificationJobService.this;

                ((NotificationComponent) LannoVoFacade.getNotificationSettings()).createController().run(service, updatePreferences, forceUpdate);

                // false tells the scheduler not to reschedule this job.
                service.jobFinished(params, false);
            }
        });

        // true means the work continues after this method returns, so jobFinished must be called
        // when it ends.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
