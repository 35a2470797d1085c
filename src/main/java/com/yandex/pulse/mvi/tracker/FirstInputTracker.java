/*
 * Detects the user's first interaction with a screen from raw touch events and reports when it
 * happened and how long it took until the next frame. onTouchEvent keeps each pointer's down
 * position keyed by pointer id; a move past the touch slop reports a swipe, or Other with several
 * pointers, and a final lift reports a tap. After one report mEventDispatched blocks further
 * events until reset, and stopTracking blocks both tracking and any report still waiting.
 * onTouchEvent is meant for the UI thread and delayed delivery is posted to the main looper, so
 * this state is used from one thread.
 */
package com.yandex.pulse.mvi.tracker;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.yandex.pulse.mvi.PerformanceTimestamp;
import com.yandex.pulse.mvi.ScreenToken;
import com.yandex.pulse.mvi.utils.FrameCallbackCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Track first input on press, move, scroll.
 */
public class FirstInputTracker {

    /**
     * Type of action that lead to first input.
     */
    @StringDef({
            FirstInputHint.TAP,
            FirstInputHint.SWIPE,
            FirstInputHint.OTHER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FirstInputHint {
        String TAP = "Tap";
        String SWIPE = "Swipe";
        String OTHER = "Other";
    }

    /**
     * First Input callback.
     */
    public interface ResultCallback {
        /**
         * Called on first input occurred.
         * <p>
         * Start timestamp is equal to the Motion Event eventTimeMillis.
         *
         * @param startMoment start timestamp.
         * @param durationMs  performing time.
         * @param hint        first input hint.
         */
        void onResult(@NonNull final PerformanceTimestamp startMoment,
                      final long durationMs,
                      @NonNull @FirstInputHint final String hint);
    }

    private final SparseArray<PointF> mInitialPositions = new SparseArray<>();
    /**
     * Delayed results run on the main looper, the same thread that handles touch events.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final ResultCallback mResultCallback;
    private final long mMetricSendDelayMillis;

    /**
     * Kept squared so the move test compares squared distances and needs no square root.
     */
    private int mTouchSlopSquare;
    /**
     * Set once a first input is dispatched; together with mShouldTrack it gates onTouchEvent.
     */
    private boolean mEventDispatched;
    private boolean mShouldTrack = true;

    /**
     * Creates first input tracker.
     *
     * @param callback             first input result callback.
     * @param metricSendDelayMillis delay between first input end
     *                             and result dispatch.
     */
    public FirstInputTracker(@NonNull final ResultCallback callback,
                             final long metricSendDelayMillis) {
        mResultCallback = callback;
        mMetricSendDelayMillis = metricSendDelayMillis;
        mEventDispatched = false;
    }

    /**
     * Handle screen token {@link MotionEvent}.
     * Should be called from the UI thread only.
     */
    public void onTouchEvent(@NonNull final ScreenToken screenToken,
                             @NonNull final MotionEvent event) {
        if (!shouldTrack()) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from an empty table, dropping positions left by an earlier
                // gesture that never sent UP.
                resetPositions();
                trackDownEvent(screenToken, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                trackDownEvent(screenToken, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackMoveEvent(event)) {
                    // A single dragged pointer is a swipe; a move with more than one pointer is
                    // reported as Other.
                    String hint = event.getPointerCount() == 1
                            ? FirstInputHint.SWIPE
                            : FirstInputHint.OTHER;
                    dispatchFirstInput(event, hint);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                trackUpEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                trackUpEvent(event);
                // A lift is reported as a tap only if no earlier move crossed the slop, since that
                // move would already have dispatched and blocked further events.
                dispatchFirstInput(event, FirstInputHint.TAP);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without reporting anything.
                resetPositions();
                break;
        }
    }

    /**
     * Prevents first input from tracking.
     */
    public void stopTracking() {
        mShouldTrack = false;
    }

    /**
     * Reset state.
     */
    public void reset() {
        resetPositions();
        mEventDispatched = false;
        mShouldTrack = true;
    }

    private void trackDownEvent(@NonNull final ScreenToken screenToken,
                                @NonNull final MotionEvent event) {
        final ViewConfiguration configuration = ViewConfiguration.get(screenToken.getContext());

        final int touchSlop = configuration.getScaledTouchSlop();
        // For example, a scaled slop of 8 px gives 64.
        mTouchSlopSquare = touchSlop * touchSlop;

        // For ACTION_POINTER_DOWN the new pointer is at getActionIndex; for ACTION_DOWN the only
        // pointer is at index 0.
        final int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                ? event.getActionIndex() : 0;
        final int pointerId = event.getPointerId(index);
        final PointF position = new PointF(event.getX(index), event.getY(index));
        mInitialPositions.put(pointerId, position);
    }

    private boolean trackMoveEvent(@NonNull final MotionEvent event) {
        final int size = event.getPointerCount();
        for (int i = 0; i < size; ++i) {
            final int pointerId = event.getPointerId(i);
            final float pointerX = event.getX(i);
            final float pointerY = event.getY(i);

            final PointF position = mInitialPositions.get(pointerId);
            // A pointer first seen in a move takes its current position as its baseline, so only a
            // later move can trigger for it.
            if (position == null) {
                mInitialPositions.put(pointerId, new PointF(pointerX, pointerY));
            } else {
                float deltaX = pointerX - position.x;
                float deltaY = pointerY - position.y;
                float distanceSquared = deltaX * deltaX + deltaY * deltaY;
                // With a slop square of 64, a move of 6 px in x and 6 px in y gives 72 and counts
                // as a swipe; 5 and 5 gives 50 and does not.
                if (distanceSquared > mTouchSlopSquare) {
                    return true;
                }
            }
        }
        return false;
    }

    private void trackUpEvent(@NonNull final MotionEvent event) {
        final int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                ? event.getActionIndex() : 0;
        final int pointerId = event.getPointerId(index);
        // Forget the lifted pointer so later moves do not compare against it.
        mInitialPositions.remove(pointerId);
    }

    private void dispatchFirstInput(@NonNull final MotionEvent event,
                                    @FirstInputHint @NonNull final String hint) {
        resetPositions();

        // The start moment is taken from the event time, before any callbacks are posted
        final PerformanceTimestamp firstInputTimestamp =
                PerformanceTimestamp.fromUptimeMillis(event.getEventTime());
        // Set before posting, so events arriving before the frame callback are ignored.
        mEventDispatched = true;

        // vsync
        FrameCallbackCompat.postFrameCallback(
                () -> {
                    // Taken at the next frame callback, so the duration runs from the event to
                    // that frame; an event at uptime 1000 and a frame at 1040 give 40 ms.
                    PerformanceTimestamp currentTimestamp = PerformanceTimestamp.create();
                    Runnable dispatchFirstInput = () -> {
                        // Read when the delayed runnable runs: stopTracking during the delay drops
                        // the result, while reset sets the flag back to true and lets it through.
                        if (mShouldTrack) {
                            mResultCallback.onResult(
                                    firstInputTimestamp,
                                    currentTimestamp.millisSince(firstInputTimestamp),
                                    hint
                            );
                        }
                    };
                    // The result goes out only after the configured delay following the frame.
                    mHandler.postDelayed(dispatchFirstInput, mMetricSendDelayMillis);
                }
        );
    }

    private void resetPositions() {
        mInitialPositions.clear();
    }

    private boolean shouldTrack() {
        return mShouldTrack && !mEventDispatched;
    }
}
