/*
 * RTMEventBuilder writes the tag, e.g. FLOAT as "float".
 */
package com.yandex.browser.rtm

/**
 * Type of a named event value, written as the -type var.
 */
enum class EventValueType(val tag: String) {
    STRING("string"),
    FLOAT("float"),
    INTEGER("integer")
}
