/*
 * Measures how long three operations take, from their trigger to their completion, using uptime.
 * It reports each interval to params.histogramReporter under "<metric>.cold" or "<metric>.warm".
 * The first completed report of a kind is cold and every later one is warm. Each trigger stores a
 * start time, and each cancel clears it. A completion reports only when a start time is pending,
 * then clears it.
 */
package com.yandex.divpro.core

import android.os.SystemClock
import com.yandex.divpro.DivProParams
import javax.inject.Inject
import javax.inject.Singleton

// internal postfixes for metrics
private const val COLD = "cold"

private const val WARM = "warm"

private const val TIME_TO_SHOW_SCREEN = "time_to_show_screen"

private const val TIME_TO_COLLECT_WIDGETS = "time_to_collect_widgets"

private const val TIME_TO_COLLECT_WIDGETS_FEED = "time_to_collect_widgets_feed"

@Singleton
internal class HistogramReporter @Inject constructor(private val params: DivProParams) {

    /**
     * Becomes false after the first show-screen report.
     */
    private var isCold = true

    /**
     * Shared by the widgets and widgets-feed reports, so only the first of the two to complete
     * reports as cold.
     */
    private var getWidgetsIsCold = true

    /**
     * Null means no measurement is pending, and a completion with no start time reports nothing.
     */
    private var screenShowTriggered: Long? = null

    private var getWidgetsTriggered: Long? = null

    private var getWidgetsFeedTriggered: Long? = null

    /**
     * Uptime keeps counting forward even when the wall clock is changed.
     */
    private fun getCurrentUptime(): Long {
        return SystemClock.uptimeMillis()
    }

    fun onShowScreenTriggered() {
        screenShowTriggered = getCurrentUptime()
    }

    fun onScreenShowCancelled() {
        screenShowTriggered = null
    }

    fun onScreenShown() {
        screenShowTriggered?.let {
            val temperature = if (isCold) COLD else WARM
            isCold = false

            // Triggered at uptime 1000 and shown at 1350, the first report is
            // "time_to_show_screen.cold" with value 350.
            params.histogramReporter.reportEvent(
                "$TIME_TO_SHOW_SCREEN.$temperature",
                getCurrentUptime() - it
            )

            screenShowTriggered = null
        }
    }

    fun onGetWidgetsTriggered() {
        getWidgetsTriggered = getCurrentUptime()
    }

    fun onGetWidgetsCancelled() {
        getWidgetsTriggered = null
    }

    fun onReturnWidgets() {
        getWidgetsTriggered?.let {
            val temperature = if (getWidgetsIsCold) COLD else WARM
            getWidgetsIsCold = false

            params.histogramReporter.reportEvent(
                "$TIME_TO_COLLECT_WIDGETS.$temperature",
                getCurrentUptime() - it
            )

            getWidgetsTriggered = null
        }
    }

    fun onGetWidgetsFeedTriggered() {
        getWidgetsFeedTriggered = getCurrentUptime()
    }

    fun onGetWidgetsFeedCancelled() {
        getWidgetsFeedTriggered = null
    }

    fun onReturnWidgetsFeed() {
        getWidgetsFeedTriggered?.let {
            // Reads the flag that onReturnWidgets also sets, so after widgets have returned, even
            // the first feed report is warm.
            val temperature = if (getWidgetsIsCold) COLD else WARM
            getWidgetsIsCold = false

            params.histogramReporter.reportEvent(
                "$TIME_TO_COLLECT_WIDGETS_FEED.$temperature",
                getCurrentUptime() - it
            )

            getWidgetsFeedTriggered = null
        }
    }
}
