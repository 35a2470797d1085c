/*
 * An interface the host app implements to report how the app was started.
 */
package com.yandex.pulse.mvi.startuptype;

import androidx.annotation.NonNull;

/**
 * Tells how the app was started, as the app hands it in: "hot", "cold" or "warm".
 */
public interface MobileVelocityIndexStartupTypeController {

    @NonNull
    String getStartupType();
}
