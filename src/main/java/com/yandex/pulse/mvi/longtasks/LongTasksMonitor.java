package com.yandex.pulse.mvi.longtasks;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Longtask monitor checks if there are tasks on the main thread
 * that took longer than a certain threshold.
 */
public interface LongTasksMonitor {

    /**
     * Start monitoring for longtasks.
     */
    void start();

    /**
     * Stop monitoring for longtasks.
     */
    void stop();

    /**
     * Retrieves list of longtasks occurred during monitoring.
     *
     * @return unmodifiable list of longtasks
     */
    @NonNull
    List<LongTask> getLongTasks();

    /**
     * Adds longtask observer.
     *
     * @param observer observer that is added.
     */
    void addObserver(@NonNull LongTasksObserver observer);

    /**
     * Removes longtask observer.
     *
     * @param observer observer that is removed.
     */
    void removeObserver(@NonNull LongTasksObserver observer);

}
