/*
 * Serves Pigeon reporter calls from Dart by looking up the native reporter for the given API key
 * on every call and forwarding the arguments to it. The only state the class holds is the Context,
 * and it keeps no reporter between calls. Pigeon user info is converted with the toNative
 * extension first.
 */
package com.yandex.appmetrica_internal_plugin.appmetrica_internal_plugin

import android.content.Context
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon
import com.yandex.metrica.YandexMetricaInternal

class ReporterInternalImplementation(private val context : Context): Pigeon.ReporterInternalPigeon {
    override fun setUserInfo(apiKey: String, userInfo: Pigeon.UserInfoPigeon) {
        YandexMetricaInternal.getReporter(context, apiKey).setUserInfo(userInfo.toNative())
    }

    override fun reportUserInfoEvent(apiKey: String, userInfo: Pigeon.UserInfoPigeon) {
        YandexMetricaInternal.getReporter(context, apiKey).reportUserInfoEvent(userInfo.toNative())
    }

    override fun putAppEnvironmentValue(apiKey: String, key: String, value: String?) {
        YandexMetricaInternal.getReporter(context, apiKey).putAppEnvironmentValue(key, value)
    }

    override fun clearAppEnvironment(apiKey: String) {
        YandexMetricaInternal.getReporter(context, apiKey).clearAppEnvironment()
    }

    override fun reportStatboxEvent(apiKey: String, eventName: String?, eventData: String?) {
        YandexMetricaInternal.getReporter(context, apiKey).reportStatboxEvent(eventName, eventData)
    }

    override fun reportStatboxEventWithMap(
        apiKey: String,
        eventName: String?,
        attributes: Map<Any?, Any?>?
    ) {
        // The attribute keys are cast to String, so a non-string key throws ClassCastException.
        // Values are passed on unchanged, and a null attributes map is forwarded as null.
        YandexMetricaInternal.getReporter(context, apiKey).reportStatboxEvent(eventName, attributes?.mapKeys { it.key as String })
    }

    override fun reportDiagnosticEventWithMap(
        apiKey: String,
        eventName: String,
        attributes: Map<Any?, Any?>?
    ) {
        // The keys are cast the same way as in reportStatboxEventWithMap, but here the event name
        // must be non-null.
        YandexMetricaInternal.getReporter(context, apiKey).reportDiagnosticEvent(eventName, attributes?.mapKeys { it.key as String })

    }

    override fun reportDiagnosticEvent(apiKey: String, eventName: String, eventData: String?) {
        YandexMetricaInternal.getReporter(context, apiKey).reportDiagnosticEvent(eventName, eventData)

    }

    override fun reportDiagnosticStatboxEvent(apiKey: String, eventName: String, eventData: String?) {
        YandexMetricaInternal.getReporter(context, apiKey).reportDiagnosticStatboxEvent(eventName, eventData)
    }
}
