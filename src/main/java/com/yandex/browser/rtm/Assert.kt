/*
 * Checks conditions and hands any failure to the delegate set last. Nothing here throws, so
 * execution always goes on past a failed assertion.
 */
package com.yandex.browser.rtm

/**
 * Assertions of the library. A failed one is handed to the app host's delegate; with none set it is
 * ignored.
 */
object Assert {

    @Volatile
    private var delegate: AssertDelegate? = null

    fun setDelegate(delegate: AssertDelegate) {
        this.delegate = delegate
    }

    fun assertTrue(message: String, condition: Boolean) {
        if (!condition) {
            fail(message, null)
        }
    }

    fun assertEquals(message: String, expected: Any?, actual: Any?) {
        // Compares with ==, so equals decides; e.g. 1 and 1L count as different.
        if (expected != actual) {
            fail("$message: expected <$expected> but was <$actual>", null)
        }
    }

    fun fail(message: String, throwable: Throwable?) {
        delegate?.fail(message, throwable)
    }
}
