package com.yandex.divpro

import com.yandex.div.core.Div2Logger

import okhttp3.OkHttpClient

/**
 * Default base URL, used when the caller passes no url.
 */
private const val URL_DEFAULT = "https://api.divpro.yandex.ru/v1/publications/"
/**
 * In milliseconds: 2_000L is two seconds.
 */
private const val CRASH_WATCHING_INTERVAL_DEFAULT = 2_000L
/**
 * Number of cold start crashes counted against the threshold.
 */
private const val CRASH_COUNT_THRESHOLD_DEFAULT = 2

/**
 * Parameters for DivProSdk.
 *
 * @param url base URL of the DivPro feed. Skip for the default url
 * @param appKey the app-specific secret key for authorization.
 * @param flags feature flags.
 * @param appVersion current version of the hosting application
 * @param updateIntervalSec the interval for data updating.
 * @param logger DivKit logger
 * @param requestImmediatelyAfterInit if true, data receiving will be started immediately after initialization.
 *      Default true.
 * @param testEnvironment flag used for testing.
 * @param uidProvider provide custom uid identifying end user
 * @param httpClientBuilder custom http client builder
 * @param crashWatchingInterval crash watching interval, specified in milliseconds.
 * @param crashCountThreshold cold start crash count threshold.
 * @param localData provider of local data
 * @param localeProvider provider of the locale
 * @param histogramReporter histogram reporter
 */
public class DivProParams(
    public val url: String = URL_DEFAULT,
    public val appKey: String,
    public val flags: Array<String>? = null,
    public val appVersion: String,
    public val updateIntervalSec: Int = 0,
    public val logger: Div2Logger? = null,
    public val requestImmediatelyAfterInit: Boolean = true,
    public val testEnvironment: Boolean = false,
    public val uidProvider: DivProUidProvider? = null,
    public val httpClientBuilder: OkHttpClient.Builder? = null,
    public val crashWatchingInterval: Long = CRASH_WATCHING_INTERVAL_DEFAULT,
    public val crashCountThreshold: Int = CRASH_COUNT_THRESHOLD_DEFAULT,
    public val localData: DivProDataProvider? = null,
    public val localeProvider: DivProLocaleProvider? = null,
    public val histogramReporter: DivProHistogramReporter = DivProHistogramReporter.STUB,
) {
    /**
     * Same as the primary constructor with httpClientBuilder fixed to null. Overload resolution
     * picks this one when httpClientBuilder is not named in the call.
     */
    public constructor(
        url: String = URL_DEFAULT,
        appKey: String,
        flags: Array<String>? = null,
        appVersion: String,
        updateIntervalSec: Int = 0,
        logger: Div2Logger? = null,
        requestImmediatelyAfterInit: Boolean = true,
        testEnvironment: Boolean = false,
        uidProvider: DivProUidProvider? = null,
        crashWatchingInterval: Long = CRASH_WATCHING_INTERVAL_DEFAULT,
        crashCountThreshold: Int = CRASH_COUNT_THRESHOLD_DEFAULT,
        localData: DivProDataProvider? = null,
        localeProvider: DivProLocaleProvider? = null,
        histogramReporter: DivProHistogramReporter = DivProHistogramReporter.STUB,
    ) : this(
        url,
        appKey,
        flags,
        appVersion,
        updateIntervalSec,
        logger,
        requestImmediatelyAfterInit,
        testEnvironment,
        uidProvider,
        null,
        crashWatchingInterval,
        crashCountThreshold,
        localData,
        localeProvider,
        histogramReporter,
    )
}
