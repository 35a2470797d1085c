/*
 * Holds an optional flags override; setting flags, even to null, permanently marks flagsOverride
 * true.
 */
package com.yandex.divpro

public class DivProParamsOverride {
    public var flags: Array<String>? = null
        set(value) {
            field = value
            flagsOverride = true
        }
    public var flagsOverride: Boolean = false
        private set
}
