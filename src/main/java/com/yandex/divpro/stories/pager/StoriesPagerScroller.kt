/*
 * Runs one 300 ms animation per move, reports the fraction from 0 to 1 to the caller, and ends
 * with the caller's onEnd. isScrollInProgress is true from the start of scroll until after onEnd,
 * and every write to it notifies the listeners. The controller reads the flag to refuse new moves
 * while one runs.
 */
package com.yandex.divpro.stories.pager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.yandex.divpro.di.stories.StoriesScope
import com.yandex.divpro.stories.StoriesAnimatorFactory
import javax.inject.Inject

private const val SCROLL_DURATION_MS = 300L

/**
 * Animates the move from one story page to the next and tells its listeners when a move starts
 * and ends.
 */
@StoriesScope
class StoriesPagerScroller @Inject constructor(
    private val viewProvider: StoriesPagerViewProvider,
    private val animatorFactory: StoriesAnimatorFactory,
) {
    private val listeners = mutableListOf<() -> Unit>()

    /**
     * Every assignment notifies, even one that leaves the value unchanged.
     */
    var isScrollInProgress = false
        private set(value) {
            field = value
            // Iterates a copy, so a listener may add or remove listeners while it is being
            // notified.
            listeners.toList().forEach { it() }
        }

    fun addScrollStateChangeListener(listener: () -> Unit) {
        listeners += listener
    }

    fun removeScrollStateChangeListener(listener: () -> Unit) {
        listeners -= listener
    }

    /**
     * Runs onProgress with the page shown when the move starts and the fraction from 0 to 1 over the
     * move, then onEnd.
     */
    fun scroll(onProgress: (View, Float) -> Unit, onEnd: () -> Unit) {
        // Read once at the start: a page swapped in during the move is not animated. With no
        // child, onProgress never runs, but onEnd still does.
        val page = viewProvider.pagerView.getChildAt(0)
        // Set before the animator exists, so listeners learn of the move before its first frame.
        isScrollInProgress = true
        animatorFactory.createValueAnimator().apply {
            setFloatValues(0f, 1f)
            duration = SCROLL_DURATION_MS
            // animatedValue holds the interpolated float between the two values set above.
            addUpdateListener { animator -> page?.let { onProgress(it, animator.animatedValue as Float) } }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // onEnd runs while the flag is still true, so the controller refuses a move
                    // asked for from inside onEnd. Android also calls onAnimationEnd after a
                    // cancel, so a cancelled move clears the flag too.
                    onEnd()
                    isScrollInProgress = false
                }
            })
            start()
        }
    }
}
