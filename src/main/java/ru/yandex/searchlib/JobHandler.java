package ru.yandex.searchlib;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.Nullable;

/**
 * Notes what first woke the library in this process: a component start (provider, service), a
 * job, or an intent, and when the library class was first loaded.
 */
final class JobHandler {

    static final String TRIGGER_START = "start";
    static final String TRIGGER_JOB = "job";
    static final String TRIGGER_INTENT = "intent";

    private long preparedAt = -1;
    @Nullable
    private String firstTrigger;

    synchronized void prepare() {
        if (preparedAt < 0) {
            preparedAt = SystemClock.elapsedRealtime();
        }
    }

    void onStart() {
        record(TRIGGER_START);
    }

    @TargetApi(21)
    void onStartJob(JobParameters params) {
        record(TRIGGER_JOB);
    }

    void onIntent(Intent intent) {
        record(TRIGGER_INTENT);
    }

    /**
     * Also the provider's call(): a cross-app request counts as a start.
     */
    void trackEvent() {
        record(TRIGGER_START);
    }

    @Nullable
    synchronized String getFirstTrigger() {
        return firstTrigger;
    }

    synchronized long getPreparedAt() {
        return preparedAt;
    }

    private synchronized void record(String trigger) {
        if (firstTrigger == null) {
            firstTrigger = trigger;
        }
    }
}
