package com.yandex.metrica

import android.os.SystemClock

/**
 * Timestamps used in all MVI modules to measure durations of various events.
 * Use [MviTimestamp] along with its [Companion.now] static method to retrieve current timestamp,
 * and [millisSince] to measure duration in milliseconds between two timestamps.
 * Supports equality and hashcode in order to be able to be used as keys in maps, etc.
 *
 * Note: timestamps are based on [SystemClock.uptimeMillis], which does not advance while the
 * device is in deep sleep, so intervals spanning such periods are shorter than the real time passed.
 *
 * @param uptimeMillis value by which this timestamp should be initialized
 */
class MviTimestamp internal constructor(
    internal val uptimeMillis: Long
) {

    /**
     * Uptime restarts from zero at boot, so timestamps compare correctly only within one boot.
     */
    companion object {
        /**
         * Returns timestamp of current moment. Uses time measurement semantics described in
         * [MviTimestamp] class comment.
         */
        @JvmStatic
        fun now() = MviTimestamp(SystemClock.uptimeMillis())
    }

    override fun equals(other: Any?): Boolean {
        // Equality depends only on the uptime value, so two now() calls within the same
        // millisecond are equal.
        return this === other || other is MviTimestamp && uptimeMillis == other.uptimeMillis
    }

    override fun hashCode(): Int {
        return uptimeMillis.hashCode()
    }

    /**
     * Returns duration in milliseconds between start and end times represented by timestamps.
     * Uses time measurement semantics described in [MviTimestamp] class comment.
     *
     * @param from starting timestamp
     * @return interval in milliseconds. Might be negative, if this instance is older than [from]
     */
    fun millisSince(from: MviTimestamp): Long = uptimeMillis - from.uptimeMillis

    /**
     * Returns new timestamp shifted by interval from this timestamp.
     *
     * @param deltaMillis interval in milliseconds used to create new timestamp
     * @return new timestamp shifted by interval from this timestamp
     */
    fun timestampAfter(deltaMillis: Long) = MviTimestamp(uptimeMillis + deltaMillis)
}
