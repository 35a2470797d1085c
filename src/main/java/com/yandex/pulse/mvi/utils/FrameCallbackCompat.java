/*
 * A static helper that adapts a Runnable to a one-shot Choreographer frame callback and drops the
 * frame time. Choreographer.getInstance belongs to the calling thread and throws on a thread
 * without a Looper.
 */
package com.yandex.pulse.mvi.utils;

import android.view.Choreographer;

import androidx.annotation.NonNull;

/**
 * Runs a callback when the next frame starts. Must be called on a looper thread (the UI thread).
 */
public final class FrameCallbackCompat {

    private FrameCallbackCompat() {}

    public static void postFrameCallback(@NonNull final Runnable callback) {
        Choreographer.getInstance().postFrameCallback(frameTimeNanos -> callback.run());
    }
}
