/*
 * A value producer with no arguments that Kotlin callers can pass as a lambda.
 */
package com.yandex.browser.rtm.util

fun interface Callable<T> {
    fun call(): T
}
