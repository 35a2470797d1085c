/*
 * Loads screens at once and, when the configured update interval is positive, repeats the load on
 * the main thread by posting a new delayed run after each load.
 */
package com.yandex.divpro.repository

import android.os.Handler
import android.os.Looper
import com.yandex.divpro.DivProParams
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DivProRequestScheduler @Inject constructor(
    private val params: DivProParams,
    private val repository: ScreensRepository,
) {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each call loads immediately and, with a positive interval, starts its own repeating chain.
     */
    fun requestData() {
        repository.prepareScreens()
        if (params.updateIntervalSec > 0) {
            scheduleUpdate()
        }
    }

    private fun scheduleUpdate() {
        // For example, 300 seconds becomes 300,000 ms. The Long literal makes the product a Long.
        val intervalMs = params.updateIntervalSec * 1000L
        handler.postDelayed(::updateAndSchedule, intervalMs)
    }

    private fun updateAndSchedule() {
        repository.prepareScreens()
        // Posting again after each load keeps one pending update per chain. Nothing here removes
        // the pending update.
        scheduleUpdate()
    }
}
