/*
 * Lists the theme choices, each with its lowercase string in value.
 */
package com.yandex.divpro

public enum class DivProTheme(public val value: String) {
    LIGHT("light"),
    DARK("dark"),
    SYSTEM("system")
}
