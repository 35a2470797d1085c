/*
 * Reports carry the tag string, e.g. "android" for ANDROID.
 */
package com.yandex.browser.rtm

/**
 * Platform of the app host, written as the -platform var.
 */
enum class Platform(val tag: String) {
    ANDROID("android"),
    IOS("ios")
}
