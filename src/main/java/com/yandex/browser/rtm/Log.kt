/*
 * Holds one delegate at a time; @Volatile makes a delegate set on one thread visible to logging
 * calls on other threads.
 */
package com.yandex.browser.rtm

/**
 * Logger of the library. Errors go to the app host's delegate; with none set they are dropped.
 */
object Log {

    @Volatile
    private var delegate: LoggerDelegate? = null

    fun setDelegate(delegate: LoggerDelegate) {
        this.delegate = delegate
    }

    fun e(message: String, throwable: Throwable) {
        delegate?.e(message, throwable)
    }
}
