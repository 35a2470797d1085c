/*
 * Decodes Dart calls for the two host apis and encodes their replies. Each setup builds a Channels
 * helper that registers one BasicMessageChannel per method. Each handler unpacks the argument
 * list, wraps class-typed arguments in MapValue subclasses that read fields from the received map
 * only when asked, calls the api, and sends the return value through toMessage. Results made on
 * the host use ValueBuilder subclasses that fill a LinkedHashMap, and toMessage turns them, their
 * nested values and their enums into plain maps and ordinals. Exceptions thrown while a handler
 * runs become an error reply instead of reaching the messenger.
 */
package com.yandex.android.metrica.internal.flutter.pigeon;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The messages between the Dart side of the appmetrica_internal plugin and the host. A message on
 * channel dev.flutter.pigeon.&lt;Api&gt;.&lt;method&gt; is the list of the method's arguments; a
 * class-typed value travels as a map keyed by field name, an enum as its index. The reply is a
 * one-element list with the result (or its map), or [error class, message, details] when the api
 * throws.
 */
@SuppressWarnings("unchecked")
public class Pigeon {

    /**
     * toMessage sends the ordinal, so the order of constants must match the Dart enum; reordering
     * changes which value the other side reads.
     */
    public enum StartupIdentifiersErrorReasonPigeon { NO_ERROR, UNKNOWN, NETWORK, INVALID_RESPONSE }

    /**
     * Same ordinal rule: INCONSISTENT_CLIDS travels as 4, after the four constants it shares with
     * the enum above.
     */
    public enum StartupParamsErrorReasonPigeon { NO_ERROR, UNKNOWN, NETWORK, INVALID_RESPONSE, INCONSISTENT_CLIDS }

    /**
     * OK travels as 0 and INTERNAL_ERROR as 5.
     */
    public enum AdvIdRequestStatusPigeon {
        OK, IDENTIFIER_PROVIDER_UNAVAILABLE, INVALID_ADV_ID, FEATURE_DISABLED, NO_STARTUP, INTERNAL_ERROR
    }

    /** A value that travels as a map keyed by field name. */
    private static class MapValue {
        /**
         * The map is held, not copied: for arguments it is the decoded message map, for results it
         * is the builder's own map.
         */
        final Map<String, Object> map;

        MapValue(Object map) {
            // A null value gives an empty map, so every getter returns null instead of failing. A
            // value that is not a map throws ClassCastException here, which the channel handler
            // turns into an error reply.
            this.map = map == null ? new LinkedHashMap<>() : (Map<String, Object>) map;
        }

        /**
         * Getters cast without checking, so a wrongly typed value fails when its getter is called,
         * not when the message arrives.
         */
        String string(String key) { return (String) map.get(key); }
        Boolean bool(String key) { return (Boolean) map.get(key); }
        /**
         * StandardMessageCodec decodes a Dart int as Integer or Long depending on its size, so the
         * value is read through Number to accept both; e.g. 30 arriving as Integer returns 30L.
         */
        Long number(String key) { return map.get(key) == null ? null : ((Number) map.get(key)).longValue(); }
        /**
         * Any Number is widened, so an integer on the wire such as 5 reads as 5.0.
         */
        Double real(String key) { return map.get(key) == null ? null : ((Number) map.get(key)).doubleValue(); }
        <T> T value(String key) { return (T) map.get(key); }

        /**
         * Builds a fresh LinkedHashMap, so key order is kept and the held map is left unchanged.
         */
        Map<String, Object> toMap() {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Conversion recurses only through toMessage: a nested MapValue becomes its own
                // map, but a List or Map that holds MapValues or enums is passed on unconverted.
                result.put(entry.getKey(), toMessage(entry.getValue()));
            }
            return result;
        }
    }

    /**
     * Converts one outgoing value: a MapValue to its map, an enum to its ordinal, and anything
     * else, null included, unchanged for the codec.
     */
    private static Object toMessage(Object value) {
        if (value instanceof MapValue) {
            return ((MapValue) value).toMap();
        }
        // E.g. AdvIdRequestStatusPigeon.NO_STARTUP becomes 4.
        return value instanceof Enum ? ((Enum<?>) value).ordinal() : value;
    }

    /**
     * Read-only view of a location argument: timestamp reads as Long and the other numbers as
     * Double, and any absent field reads as null.
     */
    public static final class LocationPigeon extends MapValue {
        LocationPigeon(Object map) { super(map); }

        public String getProvider() { return string("provider"); }
        public Double getLongitude() { return real("longitude"); }
        public Double getLatitude() { return real("latitude"); }
        public Double getAltitude() { return real("altitude"); }
        public Double getCourse() { return real("course"); }
        public Long getTimestamp() { return number("timestamp"); }
        public Double getAccuracy() { return real("accuracy"); }
        public Double getSpeed() { return real("speed"); }
    }

    public static final class PreloadInfoPigeon extends MapValue {
        PreloadInfoPigeon(Object map) { super(map); }

        public String getTrackingId() { return string("trackingId"); }
        /**
         * Returned as decoded, with no conversion or checking of its entries.
         */
        public Map<Object, Object> getAdditionalInfo() { return value("additionalInfo"); }
    }

    public static final class PulseConfigPigeon extends MapValue {
        PulseConfigPigeon(Object map) { super(map); }

        public String getHistogramPrefix() { return string("histogramPrefix"); }
        /**
         * Read through Number, so a small id that arrives as Integer still comes back as Long.
         */
        public Long getChannelId() { return number("channelId"); }
        public Boolean getHistogramsReporting() { return bool("histogramsReporting"); }
        public List<String> getProcesses() { return value("processes"); }
        public Map<String, String> getVariations() { return value("variations"); }
    }

    /**
     * Argument of initialize. Every getter reads the map when it is called, so each absent option
     * reads as null and a caller must expect null for any of them.
     */
    public static final class AppMetricaInternalConfigPigeon extends MapValue {
        AppMetricaInternalConfigPigeon(Object map) { super(map); }

        public String getApiKey() { return string("apiKey"); }
        public String getAppVersion() { return string("appVersion"); }
        public Boolean getCrashReporting() { return bool("crashReporting"); }
        public String getUserProfileID() { return string("userProfileID"); }
        public Boolean getFirstActivationAsUpdate() { return bool("firstActivationAsUpdate"); }
        /**
         * Each call wraps the same nested map in a new LocationPigeon, or returns null when the
         * key is absent. preloadInfo and pulseConfig below work the same way.
         */
        public LocationPigeon getLocation() { return map.get("location") == null ? null : new LocationPigeon(map.get("location")); }
        public Boolean getLocationTracking() { return bool("locationTracking"); }
        public Boolean getLogs() { return bool("logs"); }
        public Long getMaxReportsInDatabaseCount() { return number("maxReportsInDatabaseCount"); }
        public Boolean getNativeCrashReporting() { return bool("nativeCrashReporting"); }
        public Long getSessionTimeout() { return number("sessionTimeout"); }
        public Boolean getSessionsAutoTracking() { return bool("sessionsAutoTracking"); }
        public Boolean getStatisticsSending() { return bool("statisticsSending"); }
        public PreloadInfoPigeon getPreloadInfo() { return map.get("preloadInfo") == null ? null : new PreloadInfoPigeon(map.get("preloadInfo")); }
        public String getDeviceType() { return string("deviceType"); }
        public Map<String, String> getClids() { return value("clids"); }
        public Boolean getPreloadInfoAutoTracking() { return bool("preloadInfoAutoTracking"); }
        public String getDistributionReferrer() { return string("distributionReferrer"); }
        public List<String> getCustomHosts() { return value("customHosts"); }
        public Long getAppBuildNumber() { return number("appBuildNumber"); }
        public Long getDispatchPeriodSeconds() { return number("dispatchPeriodSeconds"); }
        public Long getMaxReportsCount() { return number("maxReportsCount"); }
        public Map<String, String> getAppEnvironment() { return value("appEnvironment"); }
        public Boolean getPermissionsCollecting() { return bool("permissionsCollecting"); }
        public Boolean getAnrMonitoring() { return bool("anrMonitoring"); }
        public PulseConfigPigeon getPulseConfig() { return map.get("pulseConfig") == null ? null : new PulseConfigPigeon(map.get("pulseConfig")); }
        public Map<String, String> getErrorEnvironment() { return value("errorEnvironment"); }
        public Boolean getRevenueAutoTracking() { return bool("revenueAutoTracking"); }
        public Boolean getAppOpenTrackingEnabled() { return bool("appOpenTrackingEnabled"); }
    }

    /**
     * Argument of activateReporter; it reads its fields the same way as the config above.
     */
    public static final class ReporterInternalConfigPigeon extends MapValue {
        ReporterInternalConfigPigeon(Object map) { super(map); }

        public String getApiKey() { return string("apiKey"); }
        public Boolean getLogs() { return bool("logs"); }
        public Long getMaxReportsInDatabaseCount() { return number("maxReportsInDatabaseCount"); }
        public Long getSessionTimeout() { return number("sessionTimeout"); }
        public Boolean getStatisticsSending() { return bool("statisticsSending"); }
        public String getUserProfileID() { return string("userProfileID"); }
        public Long getDispatchPeriodSeconds() { return number("dispatchPeriodSeconds"); }
        public Long getMaxReportsCount() { return number("maxReportsCount"); }
        public Map<String, String> getAppEnvironment() { return value("appEnvironment"); }
    }

    public static final class UserInfoPigeon extends MapValue {
        UserInfoPigeon(Object map) { super(map); }

        public String getUserId() { return string("userId"); }
        public String getType() { return string("type"); }
        /**
         * Values in the options map keep their decoded types; nothing is converted.
         */
        public Map<String, Object> getOptions() { return value("options"); }
    }

    /** Builds an output value field by field. */
    private abstract static class ValueBuilder<B, T> {
        /**
         * Fields that are never set are left out of the map, not stored as null; setting a key
         * twice keeps the last value.
         */
        final Map<String, Object> map = new LinkedHashMap<>();

        B set(String key, Object value) {
            map.put(key, value);
            // This unchecked cast to B lets setters chain, and it holds because each builder names
            // itself as B.
            return (B) this;
        }

        public abstract T build();
    }

    public static final class StartupIdentifiersResultPigeon extends MapValue {
        /**
         * Built only by its Builder, which hands over its own map, so calling a setter after
         * build() also changes the built value.
         */
        StartupIdentifiersResultPigeon(Map<String, Object> map) { super(map); }

        public static final class Builder extends ValueBuilder<Builder, StartupIdentifiersResultPigeon> {
            public Builder setData(Map<String, String> data) { return set("data", data); }
            /**
             * The enum is stored as is and becomes its ordinal only when toMessage converts the
             * result.
             */
            public Builder setError(StartupIdentifiersErrorReasonPigeon error) { return set("error", error); }
            @Override public StartupIdentifiersResultPigeon build() { return new StartupIdentifiersResultPigeon(map); }
        }
    }

    public static final class StartupParamsResultDataPigeon extends MapValue {
        StartupParamsResultDataPigeon(Map<String, Object> map) { super(map); }

        public static final class Builder extends ValueBuilder<Builder, StartupParamsResultDataPigeon> {
            public Builder setUuid(String uuid) { return set("uuid", uuid); }
            public Builder setDeviceId(String deviceId) { return set("deviceId", deviceId); }
            public Builder setDeviceIdHash(String deviceIdHash) { return set("deviceIdHash", deviceIdHash); }
            public Builder setGetUrl(String getUrl) { return set("getUrl", getUrl); }
            public Builder setReportUrl(String reportUrl) { return set("reportUrl", reportUrl); }
            public Builder setClids(Map<String, String> clids) { return set("clids", clids); }
            @Override public StartupParamsResultDataPigeon build() { return new StartupParamsResultDataPigeon(map); }
        }
    }

    public static final class StartupParamsResultPigeon extends MapValue {
        StartupParamsResultPigeon(Map<String, Object> map) { super(map); }

        public static final class Builder extends ValueBuilder<Builder, StartupParamsResultPigeon> {
            /**
             * The nested data stays a StartupParamsResultDataPigeon in the map until toMap turns
             * it into a nested map.
             */
            public Builder setData(StartupParamsResultDataPigeon data) { return set("data", data); }
            public Builder setError(StartupParamsErrorReasonPigeon error) { return set("error", error); }
            @Override public StartupParamsResultPigeon build() { return new StartupParamsResultPigeon(map); }
        }
    }

    public static final class AdvIdPigeon extends MapValue {
        AdvIdPigeon(Map<String, Object> map) { super(map); }

        public static final class Builder extends ValueBuilder<Builder, AdvIdPigeon> {
            public Builder setAdvId(String advId) { return set("advId", advId); }
            public Builder setDetails(AdvIdRequestStatusPigeon details) { return set("details", details); }
            public Builder setErrorExplanation(String errorExplanation) { return set("errorExplanation", errorExplanation); }
            @Override public AdvIdPigeon build() { return new AdvIdPigeon(map); }
        }
    }

    /**
     * Holds three AdvIdPigeon slots; toMap turns each set slot into its own nested map, and an
     * unset slot is absent.
     */
    public static final class AdsIdentifiersResultPigeon extends MapValue {
        AdsIdentifiersResultPigeon(Map<String, Object> map) { super(map); }

        public static final class Builder extends ValueBuilder<Builder, AdsIdentifiersResultPigeon> {
            public Builder setGoogleAdvId(AdvIdPigeon advId) { return set("googleAdvId", advId); }
            public Builder setHuaweiAdvId(AdvIdPigeon advId) { return set("huaweiAdvId", advId); }
            public Builder setYandexAdvId(AdvIdPigeon advId) { return set("yandexAdvId", advId); }
            @Override public AdsIdentifiersResultPigeon build() { return new AdsIdentifiersResultPigeon(map); }
        }
    }

    /** Takes the result of an asynchronous method. */
    public interface Result<T> {
        /**
         * The channel reply is sent only from here or from the error path, so an api that never
         * calls success leaves the Dart call without a reply.
         */
        void success(T result);
    }

    /**
     * Host api for the plugin's global calls. The synchronous methods reply as soon as they
     * return, and the three request methods reply only through their Result.
     */
    public interface AppMetricaInternalPigeon {
        void initialize(AppMetricaInternalConfigPigeon config);
        void activateReporter(ReporterInternalConfigPigeon config);
        void touchReporter(String apiKey);
        void activatePulse(PulseConfigPigeon pulseConfig);
        void reportStatboxEvent(String eventData);
        void reportStatboxEventWithName(String eventName, String eventData);
        void reportStatboxEventWithMap(String eventName, Map<Object, Object> attributes);
        void reportDiagnosticEvent(String eventName, String eventValue);
        void reportDiagnosticEventWithMap(String eventName, Map<Object, Object> eventValue);
        void reportDiagnosticStatboxEvent(String eventName, String eventValue);
        /**
         * The identifiers list is passed through as decoded; its elements are not converted.
         */
        void requestStartupIdentifiers(List<Object> identifiers, Result<StartupIdentifiersResultPigeon> result);
        void requestStartupParams(List<Object> params, Result<StartupParamsResultPigeon> result);
        void requestAdsIdentifiers(Result<AdsIdentifiersResultPigeon> result);
        AdsIdentifiersResultPigeon getCachedAdsIdentifiers();
        /**
         * A null return is sent as the one-element list [null].
         */
        String getDeviceId();
        String getUuid();
        void setUserInfo(UserInfoPigeon userInfo);
        void reportUserInfoEvent(UserInfoPigeon userInfo);
        Map<Object, Object> getClids();
        void putAppEnvironmentValue(String key, String value);
        void clearAppEnvironment();
        void putErrorEnvironmentValue(String key, String value);
        void sendEventsBuffer();
        String getBuildNumber();
        void enableAnrMonitoring();

        /** Registers the api's channels on the messenger; a null api removes them. */
        static void setup(BinaryMessenger messenger, AppMetricaInternalPigeon api) {
            // When remove is true every channel is still created, but its handler is set to null,
            // so these lambdas never run and the null api is never called.
            Channels c = new Channels(messenger, "AppMetricaInternalPigeon", api == null);
            // A void method calls success(null) only after the api returns, so the reply is
            // [null]. If the api throws, the catch in Channels.add sends the error triple instead.
            c.add("initialize", (a, r) -> { api.initialize(new AppMetricaInternalConfigPigeon(a.get(0))); r.success(null); });
            c.add("activateReporter", (a, r) -> { api.activateReporter(new ReporterInternalConfigPigeon(a.get(0))); r.success(null); });
            c.add("touchReporter", (a, r) -> { api.touchReporter((String) a.get(0)); r.success(null); });
            c.add("activatePulse", (a, r) -> { api.activatePulse(new PulseConfigPigeon(a.get(0))); r.success(null); });
            c.add("reportStatboxEvent", (a, r) -> { api.reportStatboxEvent((String) a.get(0)); r.success(null); });
            c.add("reportStatboxEventWithName", (a, r) -> { api.reportStatboxEventWithName((String) a.get(0), (String) a.get(1)); r.success(null); });
            c.add("reportStatboxEventWithMap", (a, r) -> { api.reportStatboxEventWithMap((String) a.get(0), (Map<Object, Object>) a.get(1)); r.success(null); });
            c.add("reportDiagnosticEvent", (a, r) -> { api.reportDiagnosticEvent((String) a.get(0), (String) a.get(1)); r.success(null); });
            c.add("reportDiagnosticEventWithMap", (a, r) -> { api.reportDiagnosticEventWithMap((String) a.get(0), (Map<Object, Object>) a.get(1)); r.success(null); });
            c.add("reportDiagnosticStatboxEvent", (a, r) -> { api.reportDiagnosticStatboxEvent((String) a.get(0), (String) a.get(1)); r.success(null); });
            // r::success adapts the channel's Result<Object> to the typed Result the api expects.
            // The reply goes out whenever the api calls it, possibly after this handler has
            // returned, and an exception thrown at that later point is outside the catch in
            // Channels.add.
            c.add("requestStartupIdentifiers", (a, r) -> api.requestStartupIdentifiers((List<Object>) a.get(0), r::success));
            c.add("requestStartupParams", (a, r) -> api.requestStartupParams((List<Object>) a.get(0), r::success));
            // Takes no arguments, so a is not read.
            c.add("requestAdsIdentifiers", (a, r) -> api.requestAdsIdentifiers(r::success));
            // The returned value goes through toMessage, so it arrives on the Dart side as a
            // nested map.
            c.add("getCachedAdsIdentifiers", (a, r) -> r.success(api.getCachedAdsIdentifiers()));
            c.add("getDeviceId", (a, r) -> r.success(api.getDeviceId()));
            c.add("getUuid", (a, r) -> r.success(api.getUuid()));
            // Unlike reportUserInfoEvent, a null argument reaches the api as null rather than as
            // an empty UserInfoPigeon.
            c.add("setUserInfo", (a, r) -> { api.setUserInfo(a.get(0) == null ? null : new UserInfoPigeon(a.get(0))); r.success(null); });
            // A null argument becomes a UserInfoPigeon over an empty map, and all its getters
            // return null.
            c.add("reportUserInfoEvent", (a, r) -> { api.reportUserInfoEvent(new UserInfoPigeon(a.get(0))); r.success(null); });
            // The map is not a MapValue, so toMessage passes it on unchanged.
            c.add("getClids", (a, r) -> r.success(api.getClids()));
            c.add("putAppEnvironmentValue", (a, r) -> { api.putAppEnvironmentValue((String) a.get(0), (String) a.get(1)); r.success(null); });
            c.add("clearAppEnvironment", (a, r) -> { api.clearAppEnvironment(); r.success(null); });
            c.add("putErrorEnvironmentValue", (a, r) -> { api.putErrorEnvironmentValue((String) a.get(0), (String) a.get(1)); r.success(null); });
            c.add("sendEventsBuffer", (a, r) -> { api.sendEventsBuffer(); r.success(null); });
            c.add("getBuildNumber", (a, r) -> r.success(api.getBuildNumber()));
            c.add("enableAnrMonitoring", (a, r) -> { api.enableAnrMonitoring(); r.success(null); });
        }
    }

    /**
     * Per-reporter api: every method gets the reporter's apiKey at index 0, and the other
     * arguments follow in order.
     */
    public interface ReporterInternalPigeon {
        void setUserInfo(String apiKey, UserInfoPigeon userInfo);
        void reportUserInfoEvent(String apiKey, UserInfoPigeon userInfo);
        void putAppEnvironmentValue(String apiKey, String key, String value);
        void clearAppEnvironment(String apiKey);
        void reportStatboxEvent(String apiKey, String eventName, String eventData);
        void reportStatboxEventWithMap(String apiKey, String eventName, Map<Object, Object> attributes);
        void reportDiagnosticEventWithMap(String apiKey, String eventName, Map<Object, Object> attributes);
        void reportDiagnosticEvent(String apiKey, String eventName, String eventData);
        void reportDiagnosticStatboxEvent(String apiKey, String eventName, String eventData);

        /** Registers the api's channels on the messenger; a null api removes them. */
        static void setup(BinaryMessenger messenger, ReporterInternalPigeon api) {
            Channels c = new Channels(messenger, "ReporterInternalPigeon", api == null);
            // userInfo at index 1 is always wrapped, so a null becomes an empty UserInfoPigeon.
            c.add("setUserInfo", (a, r) -> { api.setUserInfo((String) a.get(0), new UserInfoPigeon(a.get(1))); r.success(null); });
            c.add("reportUserInfoEvent", (a, r) -> { api.reportUserInfoEvent((String) a.get(0), new UserInfoPigeon(a.get(1))); r.success(null); });
            c.add("putAppEnvironmentValue", (a, r) -> { api.putAppEnvironmentValue((String) a.get(0), (String) a.get(1), (String) a.get(2)); r.success(null); });
            c.add("clearAppEnvironment", (a, r) -> { api.clearAppEnvironment((String) a.get(0)); r.success(null); });
            c.add("reportStatboxEvent", (a, r) -> { api.reportStatboxEvent((String) a.get(0), (String) a.get(1), (String) a.get(2)); r.success(null); });
            c.add("reportStatboxEventWithMap", (a, r) -> { api.reportStatboxEventWithMap((String) a.get(0), (String) a.get(1), (Map<Object, Object>) a.get(2)); r.success(null); });
            c.add("reportDiagnosticEventWithMap", (a, r) -> { api.reportDiagnosticEventWithMap((String) a.get(0), (String) a.get(1), (Map<Object, Object>) a.get(2)); r.success(null); });
            c.add("reportDiagnosticEvent", (a, r) -> { api.reportDiagnosticEvent((String) a.get(0), (String) a.get(1), (String) a.get(2)); r.success(null); });
            c.add("reportDiagnosticStatboxEvent", (a, r) -> { api.reportDiagnosticStatboxEvent((String) a.get(0), (String) a.get(1), (String) a.get(2)); r.success(null); });
        }
    }

    /**
     * Both directions use StandardMessageCodec, which writes lists, maps, strings, numbers and
     * booleans but not MapValue or enums, so toMessage must convert those first.
     */
    public static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }

    /** One message channel per method of an api. */
    private static final class Channels {
        interface Call {
            /**
             * Reads its arguments by position and replies through result.
             */
            void run(List<Object> arguments, Result<Object> result);
        }

        private final BinaryMessenger messenger;
        private final String api;
        /**
         * True when setup got a null api; add then clears handlers instead of installing them.
         */
        private final boolean remove;

        Channels(BinaryMessenger messenger, String api, boolean remove) {
            this.messenger = messenger;
            this.api = api;
            this.remove = remove;
        }

        void add(String method, Call call) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(messenger, "dev.flutter.pigeon." + api + "." + method, getCodec());
            // A null handler unregisters this channel name on the messenger, so a later Dart call
            // on it finds no host handler.
            channel.setMessageHandler(remove ? null : (message, reply) -> {
                // A null message becomes an empty list, so a handler that reads a.get(0) throws
                // IndexOutOfBoundsException, and the catch below turns that into an error reply.
                List<Object> arguments = message == null ? Collections.emptyList() : (List<Object>) message;
                try {
                    // The reply is always a one-element list, even for a null result; e.g. getUuid
                    // returning "abc" replies ["abc"].
                    call.run(arguments, result -> reply.reply(Collections.singletonList(toMessage(result))));
                } catch (RuntimeException | Error e) {
                    // Catches only what is thrown while call.run is on the stack; e.g. a
                    // ClassCastException from a wrongly typed argument replies
                    // ["ClassCastException", its message, null].
                    reply.reply(Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), null));
                }
            });
        }
    }
}
