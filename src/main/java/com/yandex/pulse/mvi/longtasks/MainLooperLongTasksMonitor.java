/*
 * Measures how long each main-looper message takes to dispatch by installing a Printer as the
 * looper's message logger, which receives one text line before and one after every dispatch. The
 * start line records the dispatch target and the uptime; the end line computes the duration, and
 * each message at or above the threshold becomes a LongTask that is stored and pushed to
 * observers. start and stop only install and remove the logger, so tasks collected earlier stay in
 * the list across them.
 */
package com.yandex.pulse.mvi.longtasks;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Detect longtasks on the main thread. Longtask is a single
 * looper's message with the duration exceeding defined threshold.
 */
public class MainLooperLongTasksMonitor implements LongTasksMonitor {

    private final Looper mLooper;
    private final long mMinLongTaskDurationMs;
    private long mDispatchStartMs;
    private String mTarget = "";
    private final List<LongTask> mLongTasks = new ArrayList<>();
    private final Set<LongTasksObserver> mObservers = new LinkedHashSet<>();

    private final Printer mPrinter = new Printer() {
        @Override
        public void println(final String line) {
            long uptimeMs = SystemClock.uptimeMillis();
            if (line.startsWith(PREFIX_START)) {
                // The text after the prefix is what the looper printed about the message's target,
                // kept as the task's label.
                mTarget = line.substring(PREFIX_START_LENGTH);
                mDispatchStartMs = uptimeMs;
            } else if (line.startsWith(PREFIX_END) && mDispatchStartMs != 0) {
                // Reached only after some start line has set a nonzero start time; for example, a
                // start at uptime 1000 and an end at 1075 give 75 ms.
                long dispatchDurationMs = uptimeMs - mDispatchStartMs;
                // The threshold is inclusive: with a 50 ms threshold, a 50 ms message already
                // counts as a long task.
                if (dispatchDurationMs >= mMinLongTaskDurationMs) {
                    onLongTaskDetected(new LongTask(mTarget, mDispatchStartMs, dispatchDurationMs));
                }
            }
        }
    };

    /**
     * These prefixes match the lines Looper logs around each message dispatch; println reads them
     * only when called, after construction has set them.
     */
    private final String PREFIX_START = ">>>>> Dispatching to ";
    private final int PREFIX_START_LENGTH = PREFIX_START.length();
    private final String PREFIX_END = "<<<<< Finished to ";

    /**
     * Creates main looper longtasks monitor.
     *
     * @param mainLooper           main looper instance.
     * @param minLongTaskDuration longtask duration threshold in millis.
     */
    public MainLooperLongTasksMonitor(@NonNull final Looper mainLooper,
                                      final long minLongTaskDuration) {
        mLooper = mainLooper;
        mMinLongTaskDurationMs = minLongTaskDuration;
    }

    @Override
    public void start() {
        mLooper.setMessageLogging(mPrinter);
    }

    @Override
    public void stop() {
        mLooper.setMessageLogging(null);
    }

    @NonNull
    @Override
    public List<LongTask> getLongTasks() {
        return Collections.unmodifiableList(mLongTasks);
    }

    @Override
    public void addObserver(@NonNull final LongTasksObserver observer) {
        // An observer that is newly added first receives every task recorded so far; adding one
        // already present does nothing, because LinkedHashSet.add returns false.
        if (mObservers.add(observer) && mLongTasks.size() > 0) {
            observer.onLongTasks(getLongTasks());
        }
    }

    @Override
    public void removeObserver(@NonNull final LongTasksObserver observer) {
        mObservers.remove(observer);
    }

    private void onLongTaskDetected(@NonNull final LongTask task) {
        mLongTasks.add(task);
        // Observers receive only the new task, in the order they were added.
        List<LongTask> tasks = Collections.singletonList(task);
        for (LongTasksObserver observer : mObservers) {
            observer.onLongTasks(tasks);
        }
    }
}
