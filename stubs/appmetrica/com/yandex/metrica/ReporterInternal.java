/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: a reporter, the events of one
 * api key. It records each report it takes.
 */
package com.yandex.metrica;

import java.util.Map;

public final class ReporterInternal {

    private final String apiKey;

    ReporterInternal(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUserInfo(UserInfo userInfo) { record("setUserInfo", userInfo); }

    public void reportUserInfoEvent(UserInfo userInfo) { record("reportUserInfoEvent", userInfo); }

    public void putAppEnvironmentValue(String key, String value) { record("putAppEnvironmentValue", key + "=" + value); }

    public void clearAppEnvironment() { record("clearAppEnvironment", ""); }

    public void reportStatboxEvent(String name, String data) { record("reportStatboxEvent", name + " " + data); }
    public void reportStatboxEvent(String name, Map<String, Object> data) { record("reportStatboxEvent", name + " " + data); }
    public void reportDiagnosticEvent(String name, String data) { record("reportDiagnosticEvent", name + " " + data); }
    public void reportDiagnosticEvent(String name, Map<String, Object> data) { record("reportDiagnosticEvent", name + " " + data); }
    public void reportDiagnosticStatboxEvent(String name, String data) { record("reportDiagnosticStatboxEvent", name + " " + data); }

    /**
     * This stub only hands a line such as "reporter key reportStatboxEvent name data" to
     * YandexMetricaInternal.record, while AppMetrica's reporter sends the events.
     */
    private void record(String what, Object detail) {
        YandexMetricaInternal.record("reporter " + apiKey + " " + what + " " + detail);
    }
}
