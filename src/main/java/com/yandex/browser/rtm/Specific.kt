/*
 * Supplies a value by getter; of wraps a fixed value.
 */
package com.yandex.browser.rtm

internal fun interface Specific<T> {

    companion object {
        @JvmStatic
        fun <T> of(t: T) = Specific { t }
    }

    fun getValue(): T
}
