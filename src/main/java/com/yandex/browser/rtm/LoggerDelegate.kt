/*
 * Functional interface, so Log.setDelegate accepts a lambda that takes the message and the
 * throwable.
 */
package com.yandex.browser.rtm

/**
 * App host's logger of errors.
 */
fun interface LoggerDelegate {
    fun e(message: String, throwable: Throwable)
}
