/*
 * Stand-in for DivKit, which no reachable registry serves: its logging switch and logger.
 */
package com.yandex.div.internal

object Log {
    @JvmStatic
    var isEnabled: Boolean = true
}

object KLog {
    @JvmStatic
    fun print(priority: Int, tag: String, message: String) {
        android.util.Log.println(priority, tag, message)
    }

    inline fun e(tag: String, message: () -> String) {
        if (Log.isEnabled) {
            print(android.util.Log.ERROR, tag, message())
        }
    }
}
