/*
 * Reports carry the tag string, not the constant's name.
 */
package com.yandex.browser.rtm

/**
 * Level of an error report, written as the -level var.
 */
enum class ErrorLevel(val tag: String) {
    INFO("info"),
    DEBUG("debug"),
    WARN("warn"),
    ERROR("error"),
    FATAL("fatal")
}
