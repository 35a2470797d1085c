/*
 * Stateless singleton; every call to get returns null.
 */
package com.yandex.browser.rtm

/**
 * Provider used where none is set: always gives null.
 */
object NullStringProvider : Provider<String> {
    override fun get(): String? = null
}
