/*
 * JobScheduler entry point that runs an informer update when a job built by JobUpdateScheduler
 * fires. onStartJob waits for library initialisation when needed. startUpdate then reads the force
 * flag from the job extras, stops the network settings listener, reports the start and asks a
 * LocationAwareUpdater for data. JobFinishCallback later restarts the listener, reports the result
 * and calls jobFinished.
 */
package ru.yandex.searchlib.informers;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;

import app.prefs.Lifecycle;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.LannoVoSettings;
import lannovo.trends.ValueListener;
import app.util2.BackgroundExecutors;
import app.util2.LocationRequester;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class InformerDataUpdateJobService extends JobService {

    public static final int DEFAULT_VALUE = 0;
    private LocationAwareUpdater updater;

    @Override
    public final boolean onStartJob(final JobParameters jobParams) {
        LannoVoFacade.handleJob(jobParams);
        // When isInitializing reports true, the update starts on the calling thread; otherwise a
        // background thread blocks in awaitInit first.
        if (LannoVoFacade.isInitializing()) {
            startUpdate(jobParams);
        } else {
            BackgroundExecutors.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LannoVoFacade.awaitInit();
                        startUpdate(jobParams);
                    } catch (InterruptedException e) {
                        // An interrupted wait ends the job with reschedule set to true, so the
                        // system retries it later.
                        jobFinished(jobParams, true);
                    }
                }
            });
        }
        // Returning true keeps the job running until jobFinished is called, either from the
        // callback or from the interrupt path.
        return true;
    }

    final void startUpdate(JobParameters jobParams) {
        LannoVoSettings runtime = LannoVoFacade.getRuntime();
        if (!(runtime instanceof InformersUpdateManager)) {
            stopSelf();
            return;
        }
        InformersUpdateManager manager = (InformersUpdateManager) runtime;

        LocationRequester locationService = new LocationRequester(this);
        updater = new LocationAwareUpdater(this, locationService, manager);

        Lifecycle prefs = LannoVoFacade.getNetworkSettings();
        if (prefs != null) {
            // The network settings listener stays stopped for the whole update, and
            // JobFinishCallback restarts it.
            prefs.onStop();
        }
        PersistableBundle bundle = jobParams.getExtras();
        // the job extras carry the force flag as 1 or 0
        boolean force = bundle.getInt("force") == 1;
        UpdateEventReporter updateStats = new UpdateEventReporter(this, force, true);
        updateStats.reportStarted();
        ValueListener callback = new JobFinishCallback(this, prefs, updateStats, jobParams);
        updater.requestUpdate(force, callback);
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule a job it stops early.
        return true;
    }
}
