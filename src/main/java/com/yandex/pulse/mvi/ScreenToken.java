package com.yandex.pulse.mvi;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The screen whose events are tracked, as the app hands it in.
 */
public interface ScreenToken {

    /**
     * Returns the screen's context, whose configuration gives the touch slop.
     */
    @NonNull
    Context getContext();
}
