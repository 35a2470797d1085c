/*
 * Serves the AppMetricaInternalPigeon channel by forwarding each call from Dart to
 * YandexMetricaInternal, turning Pigeon objects into SDK configs and SDK results back into Pigeon
 * objects. Plain calls run synchronously and return the SDK's value directly. The three request
 * methods are asynchronous: the SDK answers through a callback, and that callback posts the reply
 * onto the main thread via mainHandler. For the startup identifier and startup parameter requests,
 * the callback stays in pendingCallbacks from just before the request until its reply has run.
 * Both success and failure reach Dart through result.success, with the outcome carried in an error
 * field.
 */
package com.yandex.appmetrica_internal_plugin.appmetrica_internal_plugin

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.AdsIdentifiersResultPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.AppMetricaInternalConfigPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.AppMetricaInternalPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.PulseConfigPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.ReporterInternalConfigPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.Result
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.StartupIdentifiersErrorReasonPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.StartupIdentifiersResultPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.StartupParamsErrorReasonPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.StartupParamsResultPigeon
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon.UserInfoPigeon
import com.yandex.metrica.IIdentifierCallback
import com.yandex.metrica.IParamsCallback
import com.yandex.metrica.ReporterInternalConfig
import com.yandex.metrica.YandexMetricaInternal

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class AppMetricaInternalImplementation(private val context: Context) :
    AppMetricaInternalPigeon {
    /**
     * Bound to the main looper, so every Result reply is sent from the main thread whatever thread
     * the SDK calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds a reference to each in-flight startup callback until its posted reply has run. It is
     * backed by ConcurrentHashMap because adds happen on the calling thread and removes on the
     * main thread.
     */
    private val pendingCallbacks = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    override fun initialize(config: AppMetricaInternalConfigPigeon) {
        val nativeConfig = config.toNative(context)

        YandexMetricaInternal.initialize(context, nativeConfig)
    }

    override fun activateReporter(config: ReporterInternalConfigPigeon) {
        val nativeConfig = with(ReporterInternalConfig.newBuilder(config.apiKey)) {
            // Only true turns logging on. Both false and null leave the builder's default.
            config.logs?.let { if (it) { withLogs() } }
            // Pigeon integers arrive as Long, and toInt keeps only the low 32 bits, so an
            // out-of-range value wraps; for example, 4294967297 becomes 1.
            config.maxReportsInDatabaseCount?.let { withMaxReportsInDatabaseCount(it.toInt()) }
            config.sessionTimeout?.let { withSessionTimeout(it.toInt()) }
            config.statisticsSending?.let { withStatisticsSending(it) }
            config.userProfileID?.let { withUserProfileID(it) }
            config.dispatchPeriodSeconds?.let { withDispatchPeriodSeconds(it.toInt()) }
            config.maxReportsCount?.let { withMaxReportsCount(it.toInt()) }
            // Each map entry becomes one app environment value on the builder.
            config.appEnvironment?.let {
                it.forEach {
                    withAppEnvironmentValue(it.key, it.value)
                }
            }

            // The value of build() is the result of the with block, so it becomes nativeConfig.
            build()
        }

        YandexMetricaInternal.activateReporter(context, nativeConfig)
    }

    override fun touchReporter(apiKey: String) {
        // The returned reporter is discarded; only the lookup call is made.
        YandexMetricaInternal.getReporter(context, apiKey)
    }

    override fun activatePulse(pulseConfig: PulseConfigPigeon) {
        val nativeConfig = pulseConfig.toNative(context)

        YandexMetricaInternal.activatePulse(nativeConfig)
    }

    override fun reportStatboxEvent(eventData: String?) {
        // Uses the fixed event name "StatboxEvent"; eventData is passed as is, including null.
        YandexMetricaInternal.reportStatboxEvent("StatboxEvent", eventData)
    }

    override fun reportStatboxEventWithName(eventName: String?, eventData: String?) {
        YandexMetricaInternal.reportStatboxEvent(eventName, eventData)
    }

    override fun reportStatboxEventWithMap(eventName: String?, attributes: MutableMap<Any?, Any?>?) {
        // Each key is cast to String, so a null or non-String key throws. Values pass through
        // unchanged, and a null map is passed on as null.
        val nativeAttributes = attributes?.let {
            attributes.mapKeys { entry -> entry.key as String }
        }

        YandexMetricaInternal.reportStatboxEvent(eventName, nativeAttributes)
    }

    override fun reportDiagnosticEvent(eventName: String, eventValue: String?) {
        YandexMetricaInternal.reportDiagnosticEvent(eventName, eventValue)
    }

    override fun reportDiagnosticEventWithMap(
        eventName: String,
        eventValue: MutableMap<Any?, Any?>?
    ) {
        // Same key rule as reportStatboxEventWithMap: any null or non-String key makes the cast
        // throw.
        val nativeEventValue = eventValue?.let {
            eventValue.mapKeys { entry -> entry.key as String }
        }

        YandexMetricaInternal.reportDiagnosticEvent(eventName, nativeEventValue)
    }

    override fun reportDiagnosticStatboxEvent(eventName: String, eventValue: String) {
        YandexMetricaInternal.reportDiagnosticStatboxEvent(eventName, eventValue)
    }

    override fun requestStartupIdentifiers(
        identifiers: MutableList<Any?>,
        result: Result<StartupIdentifiersResultPigeon>
    ) {
        // Each callback method posts exactly one reply and then removes this callback object from
        // pendingCallbacks.
        val callback = object : IIdentifierCallback {
            override fun onReceive(answer: Map<String, String>?) {
                mainHandler.post {
                    // A null answer leaves data null but still reports NO_ERROR.
                    result.success(
                        StartupIdentifiersResultPigeon.Builder()
                            .setData(answer?.toMap())
                            .setError(StartupIdentifiersErrorReasonPigeon.NO_ERROR)
                            .build()
                    )

                    // Inside the posted lambda, this is the enclosing callback object, not the
                    // Runnable, so this removes the right entry.
                    pendingCallbacks.remove(this)
                }
            }

            override fun onRequestError(errorReason: IIdentifierCallback.Reason) {
                mainHandler.post {
                    val resultWithErrorBuilder = StartupIdentifiersResultPigeon.Builder()

                    // Maps each SDK reason to the Pigeon reason with the same name.
                    val reason = when (errorReason) {
                        IIdentifierCallback.Reason.UNKNOWN -> StartupIdentifiersErrorReasonPigeon.UNKNOWN
                        IIdentifierCallback.Reason.NETWORK -> StartupIdentifiersErrorReasonPigeon.NETWORK
                        IIdentifierCallback.Reason.INVALID_RESPONSE -> StartupIdentifiersErrorReasonPigeon.INVALID_RESPONSE
                    }

                    // The failure is reported as a successful reply with no data set and the
                    // mapped error code.
                    result.success(resultWithErrorBuilder.setError(reason).build())

                    pendingCallbacks.remove(this)
                }
            }
        }

        // The callback is added before the request, so the removal it posts can never run ahead of
        // this add.
        pendingCallbacks.add(callback)

        YandexMetricaInternal.requestStartupIdentifiers(
            context,
            callback,
            identifiers.convertList()
        )
    }

    override fun requestStartupParams(
        params: MutableList<Any?>,
        result: Result<StartupParamsResultPigeon>
    ) {
        val callback = object : IParamsCallback {
            override fun onReceive(answer: IParamsCallback.Result?) {
                mainHandler.post {
                    result.success(
                        StartupParamsResultPigeon.Builder()
                            .setData(answer?.toPigeon())
                            .setError(StartupParamsErrorReasonPigeon.NO_ERROR)
                            .build()
                    )

                    pendingCallbacks.remove(this)
                }
            }

            // Unlike the identifier request, the error path still forwards any partial answer as
            // data.
            override fun onRequestError(errorReason: IParamsCallback.Reason, answer: IParamsCallback.Result?) {
                mainHandler.post {
                    val resultWithErrorBuilder = StartupParamsResultPigeon.Builder()
                        .setData(answer?.toPigeon())

                    val reason = when (errorReason) {
                        IParamsCallback.Reason.UNKNOWN -> StartupParamsErrorReasonPigeon.UNKNOWN
                        IParamsCallback.Reason.NETWORK -> StartupParamsErrorReasonPigeon.NETWORK
                        IParamsCallback.Reason.INVALID_RESPONSE -> StartupParamsErrorReasonPigeon.INVALID_RESPONSE
                        // This reason exists only for startup params; it has no counterpart in the
                        // identifier request.
                        IParamsCallback.Reason.INCONSISTENT_CLIDS -> StartupParamsErrorReasonPigeon.INCONSISTENT_CLIDS
                    }

                    result.success(resultWithErrorBuilder.setError(reason).build())

                    pendingCallbacks.remove(this)
                }
            }
        }

        pendingCallbacks.add(callback)

        // The converted list is spread into the SDK's String vararg; an empty list requests no
        // named params.
        YandexMetricaInternal.requestStartupParams(
            context,
            callback,
            *(params.convertList<String>().toTypedArray())
        )
    }

    override fun requestAdsIdentifiers(result: Result<AdsIdentifiersResultPigeon>) {
        // This callback is not added to pendingCallbacks, and its reply is posted to the main
        // thread like the others.
        YandexMetricaInternal.requestAdsIdentifiers(context) { identifiers ->
            mainHandler.post {
                result.success(identifiers.toPigeon())
            }
        }
    }

    override fun getCachedAdsIdentifiers(): AdsIdentifiersResultPigeon? {
        // A null cache entry gives a null reply rather than an empty result.
        return YandexMetricaInternal.getCachedAdsIdentifiers()?.toPigeon()
    }

    override fun getDeviceId(): String? {
        return YandexMetricaInternal.getDeviceId(context)
    }

    override fun getUuid(): String? {
        return YandexMetricaInternal.getUuid(context)
    }

    override fun setUserInfo(userInfo: UserInfoPigeon?) {
        // A null userInfo is passed to the SDK as null.
        YandexMetricaInternal.setUserInfo(userInfo?.toNative())
    }

    override fun reportUserInfoEvent(userInfo: UserInfoPigeon) {
        YandexMetricaInternal.reportUserInfoEvent(userInfo.toNative())
    }

    override fun getClids(): Map<Any?, Any?>? {
        // Keys are widened to Any? to match the Pigeon map type. A null from the SDK
        // stays null.
        return YandexMetricaInternal.getClids()?.mapKeys { it.key as Any? }
    }

    /**
     * A null value is forwarded unchanged to the SDK.
     */
    override fun putAppEnvironmentValue(key: String, value: String?) {
        YandexMetricaInternal.putAppEnvironmentValue(key, value)
    }

    override fun clearAppEnvironment() {
        YandexMetricaInternal.clearAppEnvironment()
    }

    /**
     * A null value is forwarded unchanged to the SDK, as in putAppEnvironmentValue.
     */
    override fun putErrorEnvironmentValue(key: String, value: String?) {
        YandexMetricaInternal.putErrorEnvironmentValue(key, value)
    }

    override fun sendEventsBuffer() {
        YandexMetricaInternal.sendEventsBuffer()
    }

    override fun getBuildNumber(): String {
        return YandexMetricaInternal.getBuildNumber()
    }

    override fun enableAnrMonitoring() {
        YandexMetricaInternal.enableAnrMonitoring()
    }
}
