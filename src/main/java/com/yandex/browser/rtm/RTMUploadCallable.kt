/*
 * Performs one POST of the payload through the given Network and maps the response to a result;
 * subclasses may override responseToUploadResult to use more than the HTTP code.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.net.Network
import com.yandex.browser.rtm.net.Response
import com.yandex.browser.rtm.util.Callable
import java.io.IOException

open class RTMUploadCallable(
    private val url: String,
    private val payload: String,
    private val network: Network
) : Callable<RTMUploadResult> {

    @Throws(IOException::class)
    override fun call(): RTMUploadResult =
        responseToUploadResult(network.post(url, payload))

    protected open fun responseToUploadResult(response: Response): RTMUploadResult =
        RTMUploadResult(response.httpCode)
}
