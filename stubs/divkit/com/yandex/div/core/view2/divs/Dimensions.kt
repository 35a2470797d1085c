/*
 * Stand-in for DivKit, which no reachable registry serves: dp to pixels.
 */
package com.yandex.div.core.view2.divs

import android.util.DisplayMetrics
import kotlin.math.roundToInt

fun Int.dpToPx(metrics: DisplayMetrics): Int = (this * metrics.density).roundToInt()
