/*
 * Functional interface, so a lambda can supply the value; null means there is no value.
 */
package com.yandex.browser.rtm

/**
 * Gives a value that may change over time; it is queried each time a report is created.
 */
fun interface Provider<T> {
    fun get(): T?
}
