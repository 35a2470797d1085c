/*
 * Wraps a reading of the uptime clock, so durations are taken between two readings of the same
 * clock. create reads the clock now, and fromUptimeMillis wraps a reading made elsewhere; that
 * reading must come from the same clock for millisSince to mean anything. The clock is monotonic,
 * so changes to the wall-clock time do not affect the differences.
 */
package com.yandex.pulse.mvi;

import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * A moment on the uptime clock ({@link SystemClock#uptimeMillis()}), which stops in deep sleep.
 */
public final class PerformanceTimestamp {

    public final long uptimeMillis;

    private PerformanceTimestamp(final long uptimeMillis) {
        this.uptimeMillis = uptimeMillis;
    }

    @NonNull
    public static PerformanceTimestamp fromUptimeMillis(final long uptimeMillis) {
        return new PerformanceTimestamp(uptimeMillis);
    }

    /**
     * Returns the current moment.
     */
    @NonNull
    public static PerformanceTimestamp create() {
        return new PerformanceTimestamp(SystemClock.uptimeMillis());
    }

    /**
     * Returns the milliseconds from {@code from} to this moment; negative if {@code from} is later.
     */
    public long millisSince(@NonNull final PerformanceTimestamp from) {
        // From 1200 to 1500 gives 300, and swapping the two readings gives -300.
        return uptimeMillis - from.uptimeMillis;
    }
}
