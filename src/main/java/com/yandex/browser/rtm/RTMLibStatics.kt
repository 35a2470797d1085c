/*
 * Holds process-wide upload settings that initialize replaces from a builder, and uploads an event
 * payload synchronously with them. Until initialize runs, uploads use the default URL, no error
 * handler, no thread stats tag delegate and the network from createNetwork(); each upload reads
 * the fields current at call time.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.multiplatform.createCallable
import com.yandex.browser.rtm.multiplatform.createNetwork
import com.yandex.browser.rtm.multiplatform.toRTMUploadResult
import com.yandex.browser.rtm.net.Network

internal object RTMLibStatics {

    private const val DEFAULT_UPLOAD_URL = "https://yandex.ru/clck/click"

    private var threadStatsTagDelegate: AndroidThreadStatsTagDelegate? = null
    private var uploadErrorHandler: RTMUploadErrorHandler? = null
    private var uploadUrl: String = DEFAULT_UPLOAD_URL
    private var network: Network = createNetwork()

    fun initialize(builder: RTMLib.AppHostStaticsBuilder) {
        this.threadStatsTagDelegate = builder.threadStatsTagDelegate
        // A null builder URL resets to the default rather than keeping an earlier value.
        this.uploadUrl = builder.uploadUrl ?: DEFAULT_UPLOAD_URL
        this.uploadErrorHandler = builder.uploadErrorHandler
        this.network = createNetwork(builder.httpUrlConnectionTweaker)

        builder.assertDelegate?.let { Assert.setDelegate(it) }
        builder.loggerDelegate?.let { Log.setDelegate(it) }
    }

    /**
     * The handler defaults to the one set by initialize; passing null skips the callback but still
     * logs.
     */
    fun uploadEventAndWaitResult(
        eventPayload: String,
        errorHandler: RTMUploadErrorHandler? = uploadErrorHandler
    ): RTMUploadResult {
        // Any Throwable, Errors included, is turned into a result here instead of reaching the
        // caller.
        return try {
            createCallable(uploadUrl, eventPayload, network, threadStatsTagDelegate).call()
        } catch (e: Throwable) {
            errorHandler?.onError("Unexpected upload exception", e)
            Log.e("Unexpected upload exception", e)
            e.toRTMUploadResult()
        }
    }
}
