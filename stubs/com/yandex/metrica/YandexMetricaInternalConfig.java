// Stand-in for the metrics SDK's start-up config: holds what the app sets, shown by toString().
package com.yandex.metrica;

import java.util.List;
import java.util.Map;

/**
 * Collects start-up settings through a Builder and keeps a reference to that Builder rather than
 * copying it, so later Builder calls still show in the built config; toString prints the kept
 * values and getPulseConfig hands the pulse setting to the initializer.
 */
public final class YandexMetricaInternalConfig {

    private final Builder builder;

    private YandexMetricaInternalConfig(Builder builder) {
        this.builder = builder;
    }

    PulseConfig getPulseConfig() {
        return builder.pulseConfig;
    }

    public static Builder newInternalConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    @Override
    public String toString() {
        return "apiKey=" + builder.apiKey + " crashReporting=" + builder.crashReporting
                + " clids=" + builder.clids + " customHosts=" + builder.customHosts
                + " pulse=" + builder.pulseConfig + " anrMonitoring=" + builder.anrMonitoring;
    }

    public static final class Builder {
        final String apiKey;
        boolean crashReporting;
        Map<String, String> clids;
        List<String> customHosts;
        PulseConfig pulseConfig;
        boolean anrMonitoring;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withClids(Map<String, String> clids, boolean validate) {
            this.clids = clids;
            return this;
        }

        public Builder withCustomHosts(List<String> hosts) {
            customHosts = hosts;
            return this;
        }

        public Builder withPulseConfig(PulseConfig config) {
            pulseConfig = config;
            return this;
        }

        public Builder withAnrMonitoring(boolean enabled) {
            anrMonitoring = enabled;
            return this;
        }

        public YandexMetricaInternalConfig build() {
            return new YandexMetricaInternalConfig(this);
        }
    }
}
