/*
 * Records one long task by its start and duration in milliseconds. getEndTimeMs derives the end,
 * so a task that starts at 1000 and lasts 250 ends at 1250.
 */
package com.yandex.pulse.mvi.longtasks;

import androidx.annotation.NonNull;

/**
 * A looper message that ran longer than the longtask threshold.
 */
public class LongTask {

    /**
     * The looper's description of the message's target.
     */
    @NonNull
    public final String target;
    public final long startTimeMs;
    public final long durationMs;

    public LongTask(@NonNull final String target, final long startTimeMs, final long durationMs) {
        this.target = target;
        this.startTimeMs = startTimeMs;
        this.durationMs = durationMs;
    }

    public long getEndTimeMs() {
        return startTimeMs + durationMs;
    }
}
