// Stand-in for the metrics SDK's histogram ("pulse") config: holds what the app sets. With
// histograms reporting on, the histograms the app recorded (app.metrics2) are written to the log
// each time the app leaves the foreground, where the real SDK would upload them.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.metrics2.EventLogger;
import app.metrics2.HistogramRegistry;
import app.metrics2.SampleIterator;

public final class PulseConfig {

    private final String processName;
    private final boolean histogramsReporting;
    private final int channelId;

    private PulseConfig(Builder builder) {
        processName = builder.processName;
        histogramsReporting = builder.histogramsReporting;
        channelId = builder.channelId;
    }

    public static Builder newBuilder(Context context, String processName) {
        return new Builder(processName);
    }

    @Override
    public String toString() {
        return processName + "(histograms=" + histogramsReporting + ", channel=" + channelId + ")";
    }

    /**
     * Package-private, so only classes in com.yandex.metrica can call it; with reporting off it
     * registers nothing, and each call adds one more lifecycle listener.
     */
    void start(Context context) {
        if (!histogramsReporting) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity activity) {
                        HistogramRegistry.dumpAll(PulseConfig::logHistograms);
                    }

                    @Override public void onActivityCreated(Activity activity, Bundle state) { }
                    @Override public void onActivityStarted(Activity activity) { }
                    @Override public void onActivityResumed(Activity activity) { }
                    @Override public void onActivityStopped(Activity activity) { }
                    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                    @Override public void onActivityDestroyed(Activity activity) { }
                });
    }

    private static void logHistograms(EventLogger[] histograms) {
        for (EventLogger histogram : histograms) {
            StringBuilder line = new StringBuilder("histogram ").append(histogram.getName());
            for (SampleIterator it = histogram.takeSnapshot().getSamples(); !it.isAtEnd(); it.next()) {
                // Each bucket adds " [min,max):count" to the line, e.g. " [10,20):3" for three
                // samples from 10 up to 20.
                line.append(" [").append(it.getMinimum()).append(',').append(it.getMaximum())
                        .append("):").append(it.getCount());
            }
            Log.i(YandexMetrica.TAG, line.toString());
        }
    }

    public static final class Builder {
        final String processName;
        boolean histogramsReporting;
        int channelId;

        Builder(String processName) {
            this.processName = processName;
        }

        public Builder withHistogramsReporting(boolean enabled) {
            histogramsReporting = enabled;
            return this;
        }

        public Builder withChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public PulseConfig build() {
            return new PulseConfig(this);
        }
    }
}
