/*
 * Wraps a main-looper Handler whose message callback reaches the client only through a
 * WeakReference, and exposes just delayed empty messages and their removal by what code. The
 * caller must keep its own strong reference to the Callback. If the Callback is held only here, it
 * may be collected at any time, and every later message is then dropped without a sign.
 */
package com.yandex.pulse.mvi.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A main thread handler that holds its callback weakly: a message whose callback is gone is
 * dropped, so a pending message does not keep the callback's owner alive.
 */
public class WeakHandler {

    /**
     * Handles the messages of a {@link WeakHandler}.
     */
    public interface Callback {
        void handleMessage(@NonNull Message message);
    }

    @NonNull
    private final Handler mHandler;

    public WeakHandler(@NonNull final Callback callback) {
        final WeakReference<Callback> callbackRef = new WeakReference<>(callback);
        // The handler runs on the main thread, whatever thread built it.
        mHandler = new Handler(Looper.getMainLooper(), message -> {
            final Callback target = callbackRef.get();
            if (target != null) {
                target.handleMessage(message);
            }
            // Returns true even when the target is gone, so the message counts as handled.
            return true;
        });
    }

    public boolean sendEmptyMessageDelayed(final int what, final long delayMillis) {
        // The delay counts on the uptime clock. Returns false when the message could not be
        // queued, for example when the looper is quitting.
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeMessages(final int what) {
        // Removes only pending messages with that what code; a message that is already running is
        // not affected.
        mHandler.removeMessages(what);
    }
}
