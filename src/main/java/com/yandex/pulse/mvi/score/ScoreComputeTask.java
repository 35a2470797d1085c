package com.yandex.pulse.mvi.score;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.yandex.pulse.mvi.utils.Supplier;

import java.util.Collections;
import java.util.List;

/**
 * Background runnable for score evaluating.
 */
public class ScoreComputeTask implements Runnable {

    /**
     * Callback result.
     */
    public interface Callback {

        /**
         * Called when score have computed.
         *
         * @param score score value.
         */
        @WorkerThread
        void onScoreComputed(double score);
    }

    @NonNull
    private final Supplier<List<ScorePoint>> mScoreIntervalsSupplier;
    @NonNull
    private final Callback mCallback;
    private final long mValue;

    /**
     * Create computing task.
     *
     * @param value                  metric value.
     * @param scoreIntervalsSupplier score intervals suppliers.
     * @param callback               callback to notify about score evaluate.
     */
    public ScoreComputeTask(final long value,
                            @NonNull Supplier<List<ScorePoint>> scoreIntervalsSupplier,
                            @NonNull final Callback callback) {
        mValue = value;
        mScoreIntervalsSupplier = scoreIntervalsSupplier;
        mCallback = callback;
    }

    @WorkerThread
    @Override
    public void run() {
        mCallback.onScoreComputed(evaluateScore());
    }

    /**
     * Returns -1 when the table is empty or invalid. A value below the first point or above the
     * last point takes that end point's score. A value between two points is interpolated
     * linearly. For example, points (100, 90) and (200, 50) with value 150 give fraction 0.5 and
     * score 70.
     */
    private double evaluateScore() {
        final List<ScorePoint> scoreIntervals = mScoreIntervalsSupplier.get();
        if (scoreIntervals.isEmpty() || !areScoreIntervalsValid(scoreIntervals)) {
            return -1;
        }

        // Binary search relies on values being strictly ascending, which the check above ensures.
        // The probe's score is ignored by the comparator.
        final int index = Collections.binarySearch(
                scoreIntervals,
                new ScorePoint(mValue, 0),
                (o1, o2) -> Long.compare(o1.value, o2.value)
        );
        if (index >= 0) {
            return scoreIntervals.get(index).score;
        }
        // [INFO]: even if there is a fill element in the scoreIntervals,
        // you will never hit it, as binary search will return index
        final int insertionIndex = -index - 1;
        // If insertion index is leq 0 we're less than the smallest element
        // which is guaranteed to be at index 0 if it exists
        if (insertionIndex <= 0) {
            return scoreIntervals.get(0).score;
        }
        // Similarly here, insertion index is geq length which means
        // that we're greater than the largest element
        // which is guaranteed to be at index equal to (length - 1) if it exists
        if (insertionIndex >= scoreIntervals.size()) {
            return scoreIntervals.get(scoreIntervals.size() - 1).score;
        }
        // The element is inbetween 2 elements in the interval table and is not equal to any of them
        // therefore (insertionIndex - 1) is the lower interval boundary
        // the other is accessed at insertionIndex
        final ScorePoint interval = scoreIntervals.get(insertionIndex - 1);
        final ScorePoint nextInterval = scoreIntervals.get(insertionIndex);
        // Casting before the division keeps the fraction from being truncated to 0. Strictly
        // increasing values keep the divisor above zero.
        final double fraction =
                (double) (mValue - interval.value) / (nextInterval.value - interval.value);
        return interval.score + fraction * (nextInterval.score - interval.score);
    }

    /**
     * Values must strictly increase and scores must not increase. A single point is valid and
     * always yields its own score.
     */
    private boolean areScoreIntervalsValid(@NonNull final List<ScorePoint> scoreIntervals) {
        for (int i = 1; i < scoreIntervals.size(); ++i) {
            ScorePoint prev = scoreIntervals.get(i - 1);
            ScorePoint current = scoreIntervals.get(i);
            if (prev.value >= current.value) {
                return false;
            }
            if (prev.score < current.score) {
                return false;
            }
        }
        return true;
    }
}
