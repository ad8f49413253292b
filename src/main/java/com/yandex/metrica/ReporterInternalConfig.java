/*
 * Holds reporter settings that add a dispatch period, a report count limit, app environment pairs
 * and an RtmConfig on top of the inherited ReporterConfig fields. Values are set on the nested
 * Builder, which forwards inherited settings to a wrapped ReporterConfig.Builder and keeps the
 * extra ones itself until build passes it to the constructor. createBuilderFromConfig works the
 * other way, turning an existing config back into a Builder, and from widens a plain
 * ReporterConfig.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.ValueUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReporterInternalConfig extends ReporterConfig {

    public final Map<String, String> appEnvironment;
    public final Integer dispatchPeriodSeconds;
    public final Integer maxReportsCount;
    public final RtmConfig rtmConfig;

    /**
     * Inherited settings go through super, while the four extra fields are taken only when the
     * argument is itself a ReporterInternalConfig and stay null otherwise; appEnvironment is
     * assigned by reference, so both objects point to the same map.
     */
    private ReporterInternalConfig(ReporterConfig config) {
        super(config);
        Map<String, String> env = null;
        Integer period = null;
        Integer count = null;
        RtmConfig cfg = null;
        if (config instanceof ReporterInternalConfig) {
            ReporterInternalConfig internalConfig = (ReporterInternalConfig) config;
            period = internalConfig.dispatchPeriodSeconds;
            count = internalConfig.maxReportsCount;
            env = internalConfig.appEnvironment;
            cfg = internalConfig.rtmConfig;
        }
        dispatchPeriodSeconds = period;
        maxReportsCount = count;
        appEnvironment = env;
        rtmConfig = cfg;
    }

    ReporterInternalConfig(Builder builder) {
        super(builder.configBuilder);
        maxReportsCount = builder.maxReportsCount;
        dispatchPeriodSeconds = builder.dispatchPeriodSeconds;
        // The Builder starts with an empty map, so a built config normally has a non-null,
        // possibly empty appEnvironment, while one made through from can hold null.
        appEnvironment = builder.appEnvironment == null ? null : ValueUtils.toUnmodifiableMap(builder.appEnvironment);
        rtmConfig = builder.rtmConfig;
    }

    /**
     * Replays each non-null setting of config onto a fresh Builder for the same apiKey, so values
     * that were unset stay unset and build yields the same settings again.
     */
    public static Builder createBuilderFromConfig(ReporterInternalConfig config) {
        Builder builder = newBuilder(config.apiKey);
        if (ValueUtils.isNotNull(config.sessionTimeout)) {
            builder.withSessionTimeout(config.sessionTimeout);
        }
        // withLogs takes no flag, so only true is carried over; a stored false ends up unset in
        // the new builder.
        if (ValueUtils.isNotNull(config.logs) && config.logs) builder.withLogs();
        if (ValueUtils.isNotNull(config.statisticsSending)) {
            builder.withStatisticsSending(config.statisticsSending);
        }
        if (ValueUtils.isNotNull(config.maxReportsInDatabaseCount)) {
            builder.withMaxReportsInDatabaseCount(config.maxReportsInDatabaseCount);
        }
        if (ValueUtils.isNotNull(config.dispatchPeriodSeconds)) {
            builder.withDispatchPeriodSeconds(config.dispatchPeriodSeconds);
        }
        if (ValueUtils.isNotNull(config.maxReportsCount)) {
            builder.withMaxReportsCount(config.maxReportsCount);
        }
        if (ValueUtils.isNotNull((Object) config.appEnvironment)) {
            // Entries are added one at a time into the Builder's LinkedHashMap, which keeps the
            // order in which this loop visits them.
            for (Map.Entry<String, String> stringStringEntry : config.appEnvironment.entrySet()) {
                builder.withAppEnvironmentValue(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        if (ValueUtils.isNotNull((Object) config.userProfileID)) {
            builder.withUserProfileID(config.userProfileID);
        }
        if (ValueUtils.isNotNull(config.rtmConfig)) {
            builder.withRtmConfig(config.rtmConfig);
        }
        return builder;
    }

    public static ReporterInternalConfig from(ReporterConfig reporterConfig) {
        return new ReporterInternalConfig(reporterConfig);
    }

    public static Builder newBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /**
     * Settings that ReporterConfig already knows are forwarded at once to configBuilder; the extra
     * ones wait in this class's fields until build reads them.
     */
    public static class Builder {

        ReporterConfig.Builder configBuilder;
        LinkedHashMap<String, String> appEnvironment = new LinkedHashMap<>();
        Integer dispatchPeriodSeconds;
        Integer maxReportsCount;
        RtmConfig rtmConfig;

        public Builder(String str) {
            this.configBuilder = ReporterConfig.newConfigBuilder(str);
        }

        public ReporterInternalConfig build() {
            return new ReporterInternalConfig(this);
        }

        public Builder withAppEnvironmentValue(String str, String value) {
            // Putting an existing key again replaces its value but keeps its first insertion
            // position, as LinkedHashMap does.
            this.appEnvironment.put(str, value);
            return this;
        }

        public Builder withDispatchPeriodSeconds(int i) {
            this.dispatchPeriodSeconds = i;
            return this;
        }

        public Builder withLogs() {
            this.configBuilder.withLogs();
            return this;
        }

        public Builder withMaxReportsCount(int i) {
            this.maxReportsCount = i;
            return this;
        }

        public Builder withMaxReportsInDatabaseCount(int i) {
            this.configBuilder.withMaxReportsInDatabaseCount(i);
            return this;
        }

        public Builder withRtmConfig(RtmConfig rtmConfig2) {
            this.rtmConfig = rtmConfig2;
            return this;
        }

        public Builder withSessionTimeout(int i) {
            this.configBuilder.withSessionTimeout(i);
            return this;
        }

        public Builder withStatisticsSending(boolean z) {
            this.configBuilder.withStatisticsSending(z);
            return this;
        }

        public Builder withUserProfileID(String str) {
            this.configBuilder.withUserProfileID(str);
            return this;
        }
    }
}
