/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: a reporter, the events of one
 * api key. It keeps its app environment, and records each report it takes.
 */
package com.yandex.metrica;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ReporterInternal {

    private final String apiKey;
    private final Map<String, String> appEnvironment = new LinkedHashMap<>();

    ReporterInternal(String apiKey) {
        this.apiKey = apiKey;
    }

    synchronized void activate(ReporterInternalConfig config) {
        @SuppressWarnings("unchecked")
        Map<String, String> environment = (Map<String, String>) config.values.get("appEnvironment");
        if (environment != null) {
            appEnvironment.putAll(environment);
        }
        record("activated", "with app environment " + appEnvironment);
    }

    public void setUserInfo(UserInfo userInfo) { record("setUserInfo", userInfo); }

    public void reportUserInfoEvent(UserInfo userInfo) { record("reportUserInfoEvent", userInfo); }

    public synchronized void putAppEnvironmentValue(String key, String value) {
        YandexMetricaInternal.putOrRemove(appEnvironment, key, value);
        record("putAppEnvironmentValue", key + "=" + value + ", app environment " + appEnvironment);
    }

    public synchronized void clearAppEnvironment() {
        appEnvironment.clear();
        record("clearAppEnvironment", "");
    }

    public void reportStatboxEvent(String name, String data) { record("reportStatboxEvent", name + " " + data); }
    public void reportStatboxEvent(String name, Map<String, Object> data) { record("reportStatboxEvent", name + " " + data); }
    public void reportDiagnosticEvent(String name, String data) { record("reportDiagnosticEvent", name + " " + data); }
    public void reportDiagnosticEvent(String name, Map<String, Object> data) { record("reportDiagnosticEvent", name + " " + data); }
    public void reportDiagnosticStatboxEvent(String name, String data) { record("reportDiagnosticStatboxEvent", name + " " + data); }

    private void record(String what, Object detail) {
        YandexMetricaInternal.record("reporter " + apiKey + " " + what + " " + detail);
    }
}
