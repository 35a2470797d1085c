package com.yandex.divpro

/**
 * Declared as fun interface, so a Kotlin lambda can be passed.
 */
public fun interface HostReporter {
    /**
     * @param eventName one of Divkit events.
     * @param info key is a parameter's name
     */
    public fun report(eventName: String, info: Map<String, Any?>)
}
