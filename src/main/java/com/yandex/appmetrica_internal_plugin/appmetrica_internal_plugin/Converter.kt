/*
 * Translates between the Pigeon message types that pass over the Flutter channel and the native
 * metrics SDK types, in both directions. The toNative functions copy each non-null Pigeon field
 * onto a native object or builder, so any field left null keeps whatever default the native side
 * already has. The toPigeon functions fill Pigeon builders from native results so they can be sent
 * back to Dart. The config conversion calls the location and pulse conversions for its nested
 * fields, and it takes a Context only because the pulse builder needs one.
 */
package com.yandex.appmetrica_internal_plugin.appmetrica_internal_plugin

import android.content.Context
import android.location.Location
import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon
import com.yandex.metrica.AdsIdentifiersResult
import com.yandex.metrica.IParamsCallback
import com.yandex.metrica.PreloadInfo
import com.yandex.metrica.PulseConfig
import com.yandex.metrica.UserInfo
import com.yandex.metrica.YandexMetricaInternalConfig

/**
 * The options map is rebuilt with toString on every value, so 5 becomes "5" and a null value
 * becomes the text "null"; if options itself is null, the native options are set to null.
 */
internal fun Pigeon.UserInfoPigeon.toNative(): UserInfo {
    val userInfo = UserInfo()
    userInfo.userId = this.userId
    userInfo.type = this.type

    userInfo.options = this.options?.mapValues { 
        it.value.toString()
    }

    return userInfo
}

/**
 * Longitude and latitude are always copied. Each optional field is set only when present, so an
 * absent field keeps the Location default. Course goes into bearing, and the decimal fields pass
 * through toFloat, which can lose precision.
 */
internal fun Pigeon.LocationPigeon.toNative(): Location {
    val location = Location(this.provider)
    location.longitude = this.longitude
    location.latitude = this.latitude
    this.altitude?.let {
        location.altitude = it
    }
    this.course?.let {
        location.bearing = it.toFloat()
    }
    this.timestamp?.let {
        location.time = it
    }
    this.accuracy?.let {
        location.accuracy = it.toFloat()
    }
    this.speed?.let {
        location.speed = it.toFloat()
    }
    return location
}

/**
 * The histogram prefix is required by newBuilder, and the other fields are optional. Processes are
 * spread into a vararg call, and each variation entry is added with its own addVariation call.
 */
internal fun Pigeon.PulseConfigPigeon.toNative(context: Context): PulseConfig {
    val builder = PulseConfig.newBuilder(context, this.histogramPrefix)
    this.channelId?.let {
        builder.withChannelId(it.toInt())
    }
    this.histogramsReporting?.let {
        builder.withHistogramsReporting(it)
    }
    this.processes?.let {
        builder.addProcesses(*it.toTypedArray())
    }
    this.variations?.let {
        it.forEach {
            builder.addVariation(it.key, it.value)
        }
    }
    return builder.build()
}

/**
 * The API key is the only value every call passes on. Each other setting reaches the builder only
 * when present, and numeric fields pass through toInt before the builder gets them.
 */
internal fun Pigeon.AppMetricaInternalConfigPigeon.toNative(context: Context): YandexMetricaInternalConfig {
            val builder = YandexMetricaInternalConfig.newBuilder(apiKey)
            this.appVersion?.let {
                builder.withAppVersion(it)
            }
            if (this.crashReporting != null) {
                builder.withCrashReporting(this.crashReporting)
            }
            if (this.userProfileID != null) {
                builder.withUserProfileID(this.userProfileID)
            }
            if (this.firstActivationAsUpdate != null) {
                builder.handleFirstActivationAsUpdate(this.firstActivationAsUpdate)
            }
            if (this.location != null) {
                builder.withLocation(this.location.toNative())
            }
            if (this.locationTracking != null) {
                builder.withLocationTracking(this.locationTracking)
            }
            // withLogs takes no argument, so logging is switched on only when logs is exactly
            // true; false and null both leave the builder's default in place.
            if (this.logs == true) {
                builder.withLogs()
            }
            if (this.maxReportsInDatabaseCount != null) {
                builder.withMaxReportsInDatabaseCount(this.maxReportsInDatabaseCount.toInt())
            }
            if (this.nativeCrashReporting != null) {
                builder.withNativeCrashReporting(this.nativeCrashReporting)
            }
            if (this.sessionTimeout != null) {
                builder.withSessionTimeout(this.sessionTimeout.toInt())
            }
            if (this.sessionsAutoTracking != null) {
                builder.withSessionsAutoTrackingEnabled(this.sessionsAutoTracking)
            }
            if (this.statisticsSending != null) {
                builder.withStatisticsSending(this.statisticsSending)
            }
            // Each additionalInfo key and value is cast to String, so a non-string entry throws
            // ClassCastException and the whole conversion fails.
            if (this.preloadInfo != null) {
                val preloadInfoBuilder = PreloadInfo.newBuilder(this.preloadInfo.trackingId)
                this.preloadInfo.additionalInfo?.forEach {
                        preloadInfoBuilder.setAdditionalParams(it.key as String, it.value as String)
                    }
                builder.withPreloadInfo(preloadInfoBuilder.build())
            }
            this.deviceType?.let {
                builder.withDeviceType(it)
            }
            // preloadInfoAutoTracking is passed only together with clids and may be null there;
            // when clids is null it is ignored.
            this.clids?.let {
                builder.withClids(it, this.preloadInfoAutoTracking)
            }
            this.distributionReferrer?.let{
                builder.withDistributionReferrer(it)
            }
            this.customHosts?.let {
                builder.withCustomHosts(it)
            }
            this.appBuildNumber?.let {
                builder.withAppBuildNumber(it.toInt())
            }
            this.dispatchPeriodSeconds?.let {
                builder.withDispatchPeriodSeconds(it.toInt())
            }
            this.maxReportsCount?.let {
                builder.withMaxReportCount(it.toInt())
            }
            // Entries are applied one at a time in map iteration order, and the error environment
            // below is handled the same way.
            this.appEnvironment?.forEach {
                builder.withAppEnvironmentValue(it.key, it.value)
            }
            this.permissionsCollecting?.let {
                builder.withPermissionCollecting(it)
            }
            this.anrMonitoring?.let {
                builder.withAnrMonitoring(it)
            }
            this.pulseConfig?.let {
                builder.withPulseConfig(it.toNative(context))
            }
            this.errorEnvironment?.forEach { 
                builder.withErrorEnvironmentValue(it.key, it.value)
            }
            this.revenueAutoTracking?.let {
                builder.withRevenueAutoTrackingEnabled(it)
            }
            this.appOpenTrackingEnabled?.let {
                builder.withAppOpenTrackingEnabled(it)
            }
        
            return builder.build()
        }

/**
 * clids is copied into a new Map with toMap, and a null clids stays null.
 */
internal fun IParamsCallback.Result.toPigeon(): Pigeon.StartupParamsResultDataPigeon {
    return Pigeon.StartupParamsResultDataPigeon.Builder()
        .setUuid(this.uuid)
        .setDeviceId(this.deviceId)
        .setDeviceIdHash(this.deviceIdHash)
        .setGetUrl(this.getUrl)
        .setReportUrl(this.reportUrl)
        .setClids(this.clids?.toMap())
        .build()
}

/**
 * Each native status maps to the Pigeon status of the same name. Because this when is an
 * expression with no else branch, adding a constant to the native enum stops this code from
 * compiling until a branch is added.
 */
internal fun AdsIdentifiersResult.AdvId.toPigeon(): Pigeon.AdvIdPigeon {
    return Pigeon.AdvIdPigeon.Builder()
        .setAdvId(this.advId)
        .setDetails(
            when (this.details) {
                AdsIdentifiersResult.Details.OK -> Pigeon.AdvIdRequestStatusPigeon.OK
                AdsIdentifiersResult.Details.IDENTIFIER_PROVIDER_UNAVAILABLE -> Pigeon.AdvIdRequestStatusPigeon.IDENTIFIER_PROVIDER_UNAVAILABLE
                AdsIdentifiersResult.Details.INVALID_ADV_ID -> Pigeon.AdvIdRequestStatusPigeon.INVALID_ADV_ID
                AdsIdentifiersResult.Details.FEATURE_DISABLED -> Pigeon.AdvIdRequestStatusPigeon.FEATURE_DISABLED
                AdsIdentifiersResult.Details.NO_STARTUP -> Pigeon.AdvIdRequestStatusPigeon.NO_STARTUP
                AdsIdentifiersResult.Details.INTERNAL_ERROR -> Pigeon.AdvIdRequestStatusPigeon.INTERNAL_ERROR
            }
        )
        .setErrorExplanation(this.errorExplanation)
        .build()
}

/**
 * Each of the three identifiers goes through AdvId.toPigeon, so each one carries its own status
 * and error explanation.
 */
internal fun AdsIdentifiersResult.toPigeon(): Pigeon.AdsIdentifiersResultPigeon {
    return Pigeon.AdsIdentifiersResultPigeon.Builder()
        .setGoogleAdvId(
            this.googleAdvId.toPigeon())
        .setHuaweiAdvId(
            this.huaweiAdvId.toPigeon())
        .setYandexAdvId(
            this.yandexAdvId.toPigeon())
        .build()
}

// Unchecked element-wise cast of a list to the requested element type.
fun <I> List<Any?>.convertList(): List<I> = map { it as I }
