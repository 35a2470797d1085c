/*
 * Single-method interface, so a Kotlin lambda can be passed to Assert.setDelegate.
 */
package com.yandex.browser.rtm

/**
 * App host's handler of failed assertions.
 */
fun interface AssertDelegate {
    fun fail(message: String, throwable: Throwable?)
}
