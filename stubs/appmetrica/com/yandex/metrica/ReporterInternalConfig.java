/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the config of a reporter, a
 * second analytics stream under its own api key.
 */
package com.yandex.metrica;

public final class ReporterInternalConfig extends Settings {

    private ReporterInternalConfig(Settings settings) {
        super(settings);
    }

    public String getApiKey() {
        return (String) values.get("apiKey");
    }

    public static Builder newBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder extends Settings {
        private Builder(String apiKey) {
            super("apiKey", apiKey);
        }

        public Builder withLogs() { put("logs", true); return this; }
        public Builder withMaxReportsInDatabaseCount(int count) { put("maxReportsInDatabaseCount", count); return this; }
        public Builder withSessionTimeout(int seconds) { put("sessionTimeout", seconds); return this; }
        public Builder withStatisticsSending(boolean enabled) { put("statisticsSending", enabled); return this; }
        public Builder withUserProfileID(String userProfileID) { put("userProfileID", userProfileID); return this; }
        public Builder withDispatchPeriodSeconds(int seconds) { put("dispatchPeriodSeconds", seconds); return this; }
        public Builder withMaxReportsCount(int count) { put("maxReportsCount", count); return this; }
        public Builder withAppEnvironmentValue(String key, String value) { putEntry("appEnvironment", key, value); return this; }

        public ReporterInternalConfig build() {
            return new ReporterInternalConfig(this);
        }
    }
}
