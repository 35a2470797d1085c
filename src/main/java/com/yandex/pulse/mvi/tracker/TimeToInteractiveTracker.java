/*
 * Computes time to interactive, the end of the last long task after which a full window of
 * mMinInteractiveWindowMs passes with no long task, together with total blocking time. start seeds
 * the candidate with the first-frame time, arms a WeakHandler timer and subscribes to the
 * long-task monitor; each batch of long tasks moves the candidate forward and re-arms the timer.
 * When the timer fires, the result is reported and the observer removed; stop cancels without
 * reporting, and reset clears all state so start can run again.
 */
package com.yandex.pulse.mvi.tracker;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.pulse.mvi.PerformanceTimestamp;
import com.yandex.pulse.mvi.longtasks.LongTask;
import com.yandex.pulse.mvi.longtasks.LongTasksMonitor;
import com.yandex.pulse.mvi.longtasks.LongTasksObserver;
import com.yandex.pulse.mvi.utils.WeakHandler;

import java.util.List;

/**
 * Estimates screen time to interactive metric.
 */
public class TimeToInteractiveTracker {

    /**
     * Time to interactive callback.
     */
    public interface ResultCallback {
        /**
         * @param timestamp    time to interactive timestamp.
         * @param totalBlockingTimeMs total blocking time.
         */
        void onResult(@NonNull final PerformanceTimestamp timestamp, final long totalBlockingTimeMs);
    }

    private static final int MESSAGE_ID = 0;

    @NonNull
    private final LongTasksMonitor mLongTasksMonitor;
    @NonNull
    private final ResultCallback mResultCallback;
    private final long mMinLongTaskDurationMs;
    private final long mMinInteractiveWindowMs;

    @NonNull
    private final LongTasksObserver mLongTasksObserver = this::onLongTasks;
    @NonNull
    private final WeakHandler.Callback mHandlerCallback = this::onConsistentlyInteractive;
    @NonNull
    private final WeakHandler mHandler = new WeakHandler(mHandlerCallback);

    @Nullable
    private PerformanceTimestamp mFirstFrameDrawnTimestamp;
    @Nullable
    private PerformanceTimestamp mTimeToInteractiveTimestamp;
    /**
     * Uptime in millis; -1 means no candidate has been set.
     */
    private long mFirstConsistentlyInteractiveCandidateMs = -1;
    private long mTotalBlockingTime;

    /**
     * Creates tti tracker instance.
     *
     * @param callback                     tti callback.
     * @param longTasksMonitor             {@link LongTasksMonitor} implementation.
     * @param minLongTaskDurationMs       minimum longtask duration in millis.
     * @param minInteractiveWindowMs long task interactive interval in millis.
     */
    public TimeToInteractiveTracker(@NonNull final ResultCallback callback,
                                    @NonNull final LongTasksMonitor longTasksMonitor,
                                    final long minLongTaskDurationMs,
                                    final long minInteractiveWindowMs) {
        mResultCallback = callback;
        mLongTasksMonitor = longTasksMonitor;
        mMinLongTaskDurationMs = minLongTaskDurationMs;
        mMinInteractiveWindowMs = minInteractiveWindowMs;
    }

    /**
     * Starts tti tracking. Should only be called on the UI thread.
     *
     * @param timestamp first frame timestamp.
     */
    public void start(@NonNull final PerformanceTimestamp timestamp) {
        // Once a result exists, later calls are ignored until reset clears it.
        if (mTimeToInteractiveTimestamp != null) {
            return;
        }

        mFirstFrameDrawnTimestamp = timestamp;
        mFirstConsistentlyInteractiveCandidateMs = timestamp.uptimeMillis;

        mHandler.sendEmptyMessageDelayed(MESSAGE_ID, mMinInteractiveWindowMs);
        // The timer is armed before subscribing; MainLooperLongTasksMonitor replays stored tasks
        // inside addObserver, which re-arms the timer at once and may move the candidate past
        // tasks recorded before the first frame.
        mLongTasksMonitor.addObserver(mLongTasksObserver);
    }

    /**
     * Stops tti tracking. Should only be called on the UI thread.
     */
    public void stop() {
        mLongTasksMonitor.removeObserver(mLongTasksObserver);
        mHandler.removeMessages(MESSAGE_ID);
        // The result timestamp and blocking time are kept, so after a reported result start stays
        // a no-op until reset.
        mFirstFrameDrawnTimestamp = null;
    }

    /**
     * Reset tti tracking state.
     */
    public void reset() {
        mLongTasksMonitor.removeObserver(mLongTasksObserver);
        mHandler.removeMessages(MESSAGE_ID);
        mFirstFrameDrawnTimestamp = null;
        mTimeToInteractiveTimestamp = null;
        mFirstConsistentlyInteractiveCandidateMs = -1;
        mTotalBlockingTime = 0;
    }

    private void onLongTasks(@NonNull final List<LongTask> longTasks) {
        // stop and reset remove the observer before clearing this, so a batch arriving here
        // without a first frame breaks the expected call order.
        if (mFirstFrameDrawnTimestamp == null) {
            throw new IllegalStateException("mFirstFrameDrawnTimestamp is null!");
        }

        for (final LongTask longTask : longTasks) {
            // Math.max keeps the candidate from moving back for tasks that end earlier than a
            // previous one or than the first frame.
            mFirstConsistentlyInteractiveCandidateMs = Math.max(
                    mFirstConsistentlyInteractiveCandidateMs,
                    longTask.getEndTimeMs()
            );
            // Only tasks starting at or after the first frame add blocking time, and only their
            // time above the threshold: with 50 ms, a 120 ms task adds 70.
            if (longTask.startTimeMs >= mFirstFrameDrawnTimestamp.uptimeMillis) {
                mTotalBlockingTime += Math.max(longTask.durationMs - mMinLongTaskDurationMs, 0);
            }
        }

        // The window restarts from this notification, so the timer fires only after a full window
        // with no long task reported.
        mHandler.removeMessages(MESSAGE_ID);
        mHandler.sendEmptyMessageDelayed(MESSAGE_ID, mMinInteractiveWindowMs);
    }

    private void onConsistentlyInteractive(final Message message) {
        if (mFirstConsistentlyInteractiveCandidateMs == -1) {
            throw new IllegalStateException("mFirstConsistentlyInteractiveCandidateMs is null!");
        }
        // The candidate is the first-frame time if no long task came, otherwise the latest
        // long-task end seen.
        mTimeToInteractiveTimestamp = PerformanceTimestamp.fromUptimeMillis(mFirstConsistentlyInteractiveCandidateMs);

        // Stop listening for longtasks after tti has been found
        mLongTasksMonitor.removeObserver(mLongTasksObserver);
        mResultCallback.onResult(mTimeToInteractiveTimestamp, mTotalBlockingTime);
    }
}
