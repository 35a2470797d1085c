/*
 * YES and NO are written as the strings "yes" and "no".
 */
package com.yandex.browser.rtm

/**
 * Whether an error was shown to the user, written as the -silent var.
 */
enum class Silent(val tag: String) {
    YES("yes"),
    NO("no")
}
