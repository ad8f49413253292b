// Stand-in for the metrics SDK's reporter config: the fields and builder setters that
// ReporterInternalConfig (the project's own file) reads and calls. Unset values stay null.
package com.yandex.metrica;

/**
 * Builds a reporter configuration from an API key: Builder setters record optional values, which
 * stay null when unset, and the protected constructors copy the final fields from a Builder or
 * from another config.
 */
public class ReporterConfig {

    public final String apiKey;
    public final Integer sessionTimeout;
    public final Boolean logs;
    public final Boolean statisticsSending;
    public final Integer maxReportsInDatabaseCount;
    public final String userProfileID;

    protected ReporterConfig(ReporterConfig config) {
        apiKey = config.apiKey;
        sessionTimeout = config.sessionTimeout;
        logs = config.logs;
        statisticsSending = config.statisticsSending;
        maxReportsInDatabaseCount = config.maxReportsInDatabaseCount;
        userProfileID = config.userProfileID;
    }

    protected ReporterConfig(Builder builder) {
        apiKey = builder.apiKey;
        sessionTimeout = builder.sessionTimeout;
        logs = builder.logs;
        statisticsSending = builder.statisticsSending;
        maxReportsInDatabaseCount = builder.maxReportsInDatabaseCount;
        userProfileID = builder.userProfileID;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        final String apiKey;
        Integer sessionTimeout;
        Boolean logs;
        Boolean statisticsSending;
        Integer maxReportsInDatabaseCount;
        String userProfileID;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public Builder withMaxReportsInDatabaseCount(int count) {
            maxReportsInDatabaseCount = count;
            return this;
        }

        public Builder withSessionTimeout(int seconds) {
            sessionTimeout = seconds;
            return this;
        }

        public Builder withStatisticsSending(boolean enabled) {
            statisticsSending = enabled;
            return this;
        }

        public Builder withUserProfileID(String id) {
            userProfileID = id;
            return this;
        }
    }
}
