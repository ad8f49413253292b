// Stand-in for the metrics SDK's histogram ("pulse") config: holds what the app sets.
package com.yandex.metrica;

import android.content.Context;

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
