/*
 * Maps a signed scroll fraction to a page's offset and size: the page shifts by the fraction times
 * its own width and shrinks linearly towards 80 percent at one full width. The controller uses it
 * during moves, and with fraction 0 to reset a page.
 */
package com.yandex.divpro.stories.pager

import android.view.View
import com.yandex.divpro.di.stories.StoriesScope
import javax.inject.Inject
import kotlin.math.abs

/**
 * Places a page that is scrolled by a fraction of the pager's width, and shrinks it as it moves
 * away.
 */
@StoriesScope
class StoriesPagerTransformer @Inject constructor() {

    fun transformPage(page: View, fraction: Float) {
        // For a page 1080 px wide, fraction -0.5 gives translationX -540, which moves it half a
        // width to the left.
        page.translationX = fraction * page.width
        // Both axes get the same scale, so the page keeps its aspect ratio.
        val scale = getScale(fraction)
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        /**
         * The scale at one full width away. Fraction -0.5 gives 1 - 0.2 × 0.5 = 0.9, and fraction
         * 1.5 is capped at 1, which gives 0.8.
         */
        private const val MIN_SCALE = 0.8f

        /** 1 at fraction 0, down to MIN_SCALE at a fraction of 1 or more either way. */
        fun getScale(fraction: Float): Float = 1f - (1f - MIN_SCALE) * abs(fraction).coerceAtMost(1f)
    }
}
