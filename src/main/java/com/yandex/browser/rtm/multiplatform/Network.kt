/*
 * Factory functions that give multiplatform code a Network and an RTMUploadCallable backed by the
 * JVM classes.
 */
package com.yandex.browser.rtm.multiplatform

import com.yandex.browser.rtm.AndroidThreadStatsTagDelegate
import com.yandex.browser.rtm.RTMUploadCallable
import com.yandex.browser.rtm.android.JvmNetwork
import com.yandex.browser.rtm.android.JvmRTMUploadCallable
import com.yandex.browser.rtm.net.HttpUrlConnectionTweaker
import com.yandex.browser.rtm.net.Network

/**
 * The tweaker is optional and is passed to JvmNetwork unchanged.
 */
internal fun createNetwork(
    httpUrlConnectionTweaker: HttpUrlConnectionTweaker? = null
): Network = JvmNetwork(httpUrlConnectionTweaker)

internal fun createCallable(
    url: String,
    payload: String,
    network: Network,
    threadStatsTagDelegate: AndroidThreadStatsTagDelegate?
): RTMUploadCallable = JvmRTMUploadCallable(
    url,
    payload,
    network,
    threadStatsTagDelegate
)
