/*
 * Null-tolerant string helpers: isBlank counts null as blank; takeIfNotEmpty passes only non-empty
 * strings, whitespace included, to the consumer.
 */
package com.yandex.browser.rtm

import kotlin.jvm.JvmStatic

/**
 * Generic utilities for working with `RTM`.
 */
object Utils {

    @JvmStatic
    fun isBlank(s: String?): Boolean = s.isNullOrBlank()

    fun String?.takeIfNotEmpty(
        consumer: (String) -> Unit
    ) {
        if (null != this && this.isNotEmpty()) {
            consumer(this)
        }
    }
}
