/*
 * Implementations get a description and the exception; Stub is a singleton that drops both, for
 * hosts that need no handling.
 */
package com.yandex.browser.rtm

/**
 * Called when an upload fails with an exception.
 */
interface RTMUploadErrorHandler {

    fun onError(message: String, throwable: Throwable)

    /**
     * Ignores every error.
     */
    object Stub : RTMUploadErrorHandler {
        override fun onError(message: String, throwable: Throwable) = Unit
    }
}
