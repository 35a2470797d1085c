/*
 * A single-method interface, so a Kotlin caller can hand the upload connection hook over as a
 * lambda.
 */
package com.yandex.browser.rtm.net

import java.net.HttpURLConnection

/**
 * Lets the app host adjust each upload connection before the request is sent.
 */
fun interface HttpUrlConnectionTweaker {
    fun tweak(connection: HttpURLConnection)
}
