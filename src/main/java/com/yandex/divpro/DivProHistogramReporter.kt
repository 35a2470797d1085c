package com.yandex.divpro

import com.yandex.div.internal.KLog
import com.yandex.div.internal.Log

interface DivProHistogramReporter {
    /**
     * Reports an event.
     * @param name Name of the event.
     * @param duration Duration of the event, ms.
     */
    fun reportEvent(name: String, duration: Long)

    companion object {
        // These are mutable, so assigning one replaces it for every user. STUB drops events.
        var STUB: DivProHistogramReporter = object : DivProHistogramReporter {
            override fun reportEvent(name: String, duration: Long) = Unit
        }

        // Prints lines such as "load": 120 ms, but only while Log.isEnabled, which DivPro init
        // sets to false.
        var LOG: DivProHistogramReporter = object : DivProHistogramReporter {
            override fun reportEvent(name: String, duration: Long) {
                if (Log.isEnabled) {
                    KLog.print(android.util.Log.DEBUG, TAG, "\"$name\": $duration ms")
                }
            }
        }
    }
}

private const val TAG = "DivProHistogramReporter"
