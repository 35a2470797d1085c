/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the SDK's activation config.
 */
package com.yandex.metrica;

import android.location.Location;

import java.util.List;
import java.util.Map;

public final class YandexMetricaInternalConfig extends Settings {

    private YandexMetricaInternalConfig(Settings settings) {
        super(settings);
    }

    public static Builder newBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder extends Settings {
        private Builder(String apiKey) {
            super("apiKey", apiKey);
        }

        public Builder withAppVersion(String appVersion) { put("appVersion", appVersion); return this; }
        public Builder withCrashReporting(boolean enabled) { put("crashReporting", enabled); return this; }
        public Builder withUserProfileID(String userProfileID) { put("userProfileID", userProfileID); return this; }
        public Builder handleFirstActivationAsUpdate(boolean value) { put("firstActivationAsUpdate", value); return this; }
        public Builder withLocation(Location location) { put("location", location); return this; }
        public Builder withLocationTracking(boolean enabled) { put("locationTracking", enabled); return this; }
        public Builder withLogs() { put("logs", true); return this; }
        public Builder withMaxReportsInDatabaseCount(int count) { put("maxReportsInDatabaseCount", count); return this; }
        public Builder withNativeCrashReporting(boolean enabled) { put("nativeCrashReporting", enabled); return this; }
        public Builder withSessionTimeout(int seconds) { put("sessionTimeout", seconds); return this; }
        public Builder withSessionsAutoTrackingEnabled(boolean enabled) { put("sessionsAutoTracking", enabled); return this; }
        public Builder withStatisticsSending(boolean enabled) { put("statisticsSending", enabled); return this; }
        public Builder withPreloadInfo(PreloadInfo preloadInfo) { put("preloadInfo", preloadInfo); return this; }
        public Builder withDeviceType(String deviceType) { put("deviceType", deviceType); return this; }
        public Builder withDistributionReferrer(String referrer) { put("distributionReferrer", referrer); return this; }
        public Builder withCustomHosts(List<String> hosts) { put("customHosts", hosts); return this; }
        public Builder withAppBuildNumber(int buildNumber) { put("appBuildNumber", buildNumber); return this; }
        public Builder withDispatchPeriodSeconds(int seconds) { put("dispatchPeriodSeconds", seconds); return this; }
        public Builder withMaxReportCount(int count) { put("maxReportsCount", count); return this; }
        public Builder withPermissionCollecting(boolean enabled) { put("permissionsCollecting", enabled); return this; }
        public Builder withAnrMonitoring(boolean enabled) { put("anrMonitoring", enabled); return this; }
        public Builder withPulseConfig(PulseConfig pulseConfig) { put("pulseConfig", pulseConfig); return this; }
        public Builder withRevenueAutoTrackingEnabled(boolean enabled) { put("revenueAutoTracking", enabled); return this; }
        public Builder withAppOpenTrackingEnabled(boolean enabled) { put("appOpenTracking", enabled); return this; }
        public Builder withAppEnvironmentValue(String key, String value) { putEntry("appEnvironment", key, value); return this; }
        public Builder withErrorEnvironmentValue(String key, String value) { putEntry("errorEnvironment", key, value); return this; }

        /** The clids, and whether preload info is tracked automatically (null leaves the default). */
        public Builder withClids(Map<String, String> clids, Boolean preloadInfoAutoTracking) {
            put("clids", clids);
            put("preloadInfoAutoTracking", preloadInfoAutoTracking);
            return this;
        }

        public YandexMetricaInternalConfig build() {
            return new YandexMetricaInternalConfig(this);
        }
    }
}
