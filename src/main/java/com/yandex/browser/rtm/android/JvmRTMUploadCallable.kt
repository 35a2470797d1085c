/*
 * Wraps the base upload so that it runs under thread stats tag 1 when a tag delegate is given;
 * without a delegate, call is the plain base call. A response that carries a Throwable is turned
 * into a result built from that throwable.
 */
package com.yandex.browser.rtm.android

import com.yandex.browser.rtm.AndroidThreadStatsTagDelegate
import com.yandex.browser.rtm.RTMUploadCallable
import com.yandex.browser.rtm.RTMUploadResult
import com.yandex.browser.rtm.net.Network
import com.yandex.browser.rtm.net.Response
import java.io.IOException

class JvmRTMUploadCallable(
        url: String,
        payload: String,
        network: Network,
        private val threadStatsTagDelegate: AndroidThreadStatsTagDelegate? = null
) : RTMUploadCallable(url, payload, network) {

    @Throws(IOException::class)
    override fun call(): RTMUploadResult {
        return threadStatsTagDelegate?.let {
            // Starts at 1 so that if reading the current tag throws, finally sees no change to
            // undo.
            var previousTag = 1

            // Upload runs under thread stats tag 1; the previous tag is restored afterwards.
            try {
                previousTag = it.threadStatsTag
                if (1 != previousTag) {
                    it.threadStatsTag = 1
                }
                return super@JvmRTMUploadCallable.call()
            } finally {
                if (1 != previousTag) {
                    it.threadStatsTag = previousTag
                }
            }
        } ?: super.call()
    }

    override fun responseToUploadResult(response: Response): RTMUploadResult {
        // The safe cast means a null or non-Throwable error falls back to the base mapping.
        return (response.error as? Throwable)?.toRTMUploadResult() ?: super.responseToUploadResult(response)
    }
}
