/*
 * Each constant carries the lowercase string that is sent as its value.
 */
package com.yandex.browser.rtm

/**
 * Environment of the app host, written as the -env var.
 */
enum class Environment(val tag: String) {
    DEVELOPMENT("development"),
    TESTING("testing"),
    PRESTABLE("prestable"),
    PRODUCTION("production")
}
