/*
 * A Runnable that, when run, tells the stored WidgetJobService that the job with these parameters
 * has finished and should not be rescheduled.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.job.JobParameters;

final class JobFinishRunnable implements Runnable {
    final WidgetJobService service;
    final JobParameters jobParameters;

    JobFinishRunnable(WidgetJobService jobService, JobParameters parameters) {
        this.service = jobService;
        this.jobParameters = parameters;
    }

    @Override
    public void run() {
        service.jobFinished(jobParameters, false);
    }
}
