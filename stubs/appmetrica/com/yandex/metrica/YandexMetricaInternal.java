/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves. It sends nothing anywhere: it
 * records (and prints) each call as it was given, keeps the config and the reporters by api key,
 * makes the device id and uuid once on the device (in its shared preferences) and keeps them, and
 * answers the startup and ads requests from what it holds, on a background thread.
 */
package com.yandex.metrica;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class YandexMetricaInternal {

    private static final String BUILD_NUMBER = "1";
    private static final String PREFERENCES = "appmetrica_stand_in";

    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    private static final List<String> record = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, ReporterInternal> reporters = new LinkedHashMap<>();
    private static YandexMetricaInternalConfig config;
    private static AdsIdentifiersResult cachedAdsIdentifiers;

    private YandexMetricaInternal() {}

    /** Every report taken so far, in order. */
    public static List<String> getRecord() {
        synchronized (record) {
            return new ArrayList<>(record);
        }
    }

    static void record(String line) {
        record.add(line);
        System.out.println("AppMetrica: " + line);
    }

    public static synchronized void initialize(Context context, YandexMetricaInternalConfig newConfig) {
        config = newConfig;
        record("initialize " + newConfig + " on device " + getDeviceId(context));
    }

    public static synchronized void activateReporter(Context context, ReporterInternalConfig reporterConfig) {
        reporter(reporterConfig.getApiKey());
        record("activateReporter " + reporterConfig);
    }

    /** The reporter of the api key; one not activated yet works with the defaults. */
    public static synchronized ReporterInternal getReporter(Context context, String apiKey) {
        return reporter(apiKey);
    }

    private static ReporterInternal reporter(String apiKey) {
        return reporters.computeIfAbsent(apiKey, ReporterInternal::new);
    }

    public static void activatePulse(PulseConfig newPulseConfig) {
        record("activatePulse " + newPulseConfig);
    }

    public static void reportStatboxEvent(String name, String data) { record("reportStatboxEvent " + name + " " + data); }
    public static void reportStatboxEvent(String name, Map<String, Object> data) { record("reportStatboxEvent " + name + " " + data); }
    public static void reportDiagnosticEvent(String name, String data) { record("reportDiagnosticEvent " + name + " " + data); }
    public static void reportDiagnosticEvent(String name, Map<String, Object> data) { record("reportDiagnosticEvent " + name + " " + data); }
    public static void reportDiagnosticStatboxEvent(String name, String data) { record("reportDiagnosticStatboxEvent " + name + " " + data); }

    public static void setUserInfo(UserInfo newUserInfo) {
        record("setUserInfo " + newUserInfo);
    }

    public static void reportUserInfoEvent(UserInfo info) { record("reportUserInfoEvent " + info); }

    /**
     * Answers with the identifiers asked for that it holds: "uuid", "device_id", "device_id_hash"
     * and "clids". Before initialize it answers with an error.
     */
    public static void requestStartupIdentifiers(Context context, IIdentifierCallback callback, List<String> identifiers) {
        record("requestStartupIdentifiers " + identifiers);
        requests.execute(() -> {
            IParamsCallback.Result startup = startup(context);
            if (startup == null) {
                callback.onRequestError(IIdentifierCallback.Reason.UNKNOWN);
                return;
            }
            Map<String, String> answer = new LinkedHashMap<>();
            for (String identifier : identifiers) {
                String value = "uuid".equals(identifier) ? startup.uuid
                        : "device_id".equals(identifier) ? startup.deviceId
                        : "device_id_hash".equals(identifier) ? startup.deviceIdHash
                        : "clids".equals(identifier) && startup.clids != null ? startup.clids.toString() : null;
                if (value != null) {
                    answer.put(identifier, value);
                }
            }
            callback.onReceive(answer);
        });
    }

    /** Answers with what the SDK holds; before initialize with an error. */
    public static void requestStartupParams(Context context, IParamsCallback callback, String... params) {
        record("requestStartupParams " + java.util.Arrays.toString(params));
        requests.execute(() -> {
            IParamsCallback.Result startup = startup(context);
            if (startup == null) {
                callback.onRequestError(IParamsCallback.Reason.UNKNOWN, null);
            } else {
                callback.onReceive(startup);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static synchronized IParamsCallback.Result startup(Context context) {
        if (config == null) {
            return null;
        }
        List<String> hosts = (List<String>) config.values.get("customHosts");
        String host = hosts == null || hosts.isEmpty() ? null : hosts.get(0);
        String deviceId = getDeviceId(context);
        return new IParamsCallback.Result(getUuid(context), deviceId, Integer.toHexString(deviceId.hashCode()),
                host, host, getClids());
    }

    /**
     * No ad provider runs on this device, so each identifier is unavailable; before initialize there
     * is no startup yet.
     */
    public static void requestAdsIdentifiers(Context context, AdsIdentifiersResult.Callback callback) {
        record("requestAdsIdentifiers");
        requests.execute(() -> {
            AdsIdentifiersResult result;
            synchronized (YandexMetricaInternal.class) {
                AdsIdentifiersResult.AdvId advId = config == null
                        ? new AdsIdentifiersResult.AdvId(null, AdsIdentifiersResult.Details.NO_STARTUP, "no startup yet")
                        : new AdsIdentifiersResult.AdvId(null, AdsIdentifiersResult.Details.IDENTIFIER_PROVIDER_UNAVAILABLE,
                        "no ad provider on this device");
                result = new AdsIdentifiersResult(advId, advId, advId);
                cachedAdsIdentifiers = result;
            }
            callback.onResult(result);
        });
    }

    public static synchronized AdsIdentifiersResult getCachedAdsIdentifiers() {
        return cachedAdsIdentifiers;
    }

    public static String getDeviceId(Context context) {
        return identifier(context, "device_id");
    }

    public static String getUuid(Context context) {
        return identifier(context, "uuid");
    }

    /** Made on the first request and kept on the device. */
    private static synchronized String identifier(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String value = preferences.getString(name, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(name, value).commit();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Map<String, String> getClids() {
        return config == null ? null : (Map<String, String>) config.values.get("clids");
    }

    public static void putAppEnvironmentValue(String key, String value) {
        record("putAppEnvironmentValue " + key + "=" + value);
    }

    public static void clearAppEnvironment() {
        record("clearAppEnvironment");
    }

    public static void putErrorEnvironmentValue(String key, String value) {
        record("putErrorEnvironmentValue " + key + "=" + value);
    }

    public static void sendEventsBuffer() {
        record("sendEventsBuffer");
    }

    public static String getBuildNumber() {
        // Always "1" in this stub, whereas the SDK answers with its own build number.
        return BUILD_NUMBER;
    }

    public static void enableAnrMonitoring() {
        record("enableAnrMonitoring");
    }
}
