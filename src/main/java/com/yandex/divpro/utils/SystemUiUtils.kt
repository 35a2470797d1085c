/*
 * Small Activity helpers for system UI: an API-level check for the light navigation bar, hiding
 * the soft keyboard, and reading the navigation bar height from platform resources.
 */
package com.yandex.divpro.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager

/**
 * The light navigation bar appearance is available from API 26.
 */
internal val supportLightNavigationBar
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

internal fun Activity.hideKeyboard() {
    // Does nothing when the service is missing or is not an InputMethodManager.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    // Uses the decor view's window token, so it works whichever view has focus; flags 0 asks for
    // no special hiding behaviour.
    imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

/**
 * Returns the platform's configured navigation bar height, or 0 if the resource is not found. It
 * does not check whether the bar is shown.
 */
internal fun Activity.navBarHeight(): Int {
    val resourceId: Int =
        resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}
