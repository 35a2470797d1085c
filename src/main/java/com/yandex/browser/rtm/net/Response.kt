/*
 * Pairs an HTTP code with any error; defaults are -1 and null.
 */
package com.yandex.browser.rtm.net

data class Response(
    val httpCode: Int = -1,
    val error: Any? = null
)
