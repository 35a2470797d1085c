package com.yandex.divpro

/**
 * Declared as fun interface, so a Kotlin lambda can be passed.
 */
public fun interface ScreenEventListener {
    /**
     * Will be called on back press.
     *
     * @return true if the listener consume the back press event or false if the listener doesn't consume this event
     */
    public fun onBackPressed(): Boolean
}
