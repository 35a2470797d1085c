/*
 * A single callback that receives the detected long tasks as a batch, not one at a time.
 */
package com.yandex.pulse.mvi.longtasks;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the longtasks that a {@link LongTasksMonitor} detects.
 */
public interface LongTasksObserver {
    void onLongTasks(@NonNull List<LongTask> longTasks);
}
