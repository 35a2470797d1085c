/*
 * Implementations send the payload and return the reply, and signal a failed send with
 * IOException.
 */
package com.yandex.browser.rtm.net

import java.io.IOException

/**
 * Posts a form-encoded payload to a URL.
 */
interface Network {
    @Throws(IOException::class)
    fun post(url: String, payload: String): Response
}
