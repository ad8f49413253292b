/*
 * Completion callback for the job service: it restarts the network settings listener stopped in
 * startUpdate, reports the update result, then tells JobScheduler the job is done.
 */
package ru.yandex.searchlib.informers;

import android.app.job.JobParameters;

import app.prefs.Lifecycle;
import lannovo.trends.ValueListener;

final class JobFinishCallback implements ValueListener {

    private final InformerDataUpdateJobService service;

    private final Lifecycle listener;

    private final UpdateEventReporter updateStats;

    private final JobParameters jobParams;

    JobFinishCallback(InformerDataUpdateJobService owner, Lifecycle prefsListener, UpdateEventReporter updateEventReporter, JobParameters jobParameters) {
        service = owner;
        listener = prefsListener;
        updateStats = updateEventReporter;
        jobParams = jobParameters;
    }

    @Override
    public final void onValue(int result) {
        if (listener != null) {
            listener.onStart();
        }
        updateStats.reportFinished(result);
        // Passing false marks the work complete without asking for a retry, whatever the result
        // code was.
        service.jobFinished(jobParams, false);
    }
}
