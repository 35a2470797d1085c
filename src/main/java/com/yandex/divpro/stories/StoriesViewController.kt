/*
 * Adds the stories pager to the container and lets the user drag the content away to close it. A
 * horizontal or vertical drag moves the content, scales it with the pager transformer and fades
 * the container background. When the gesture ends, the close listeners run if the drag passed a
 * tenth of the container size; otherwise the content and background animate back. The close
 * listeners also run when the pager controller reports that it has finished. close() only takes
 * effect after open().
 */
package com.yandex.divpro.stories

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.yandex.divpro.di.stories.StoriesScope
import com.yandex.divpro.stories.pager.StoriesPagerAdapter
import com.yandex.divpro.stories.pager.StoriesPagerTransformer
import com.yandex.divpro.stories.pager.StoriesPagerView
import com.yandex.divpro.stories.pager.StoriesPagerViewController
import com.yandex.divpro.stories.pager.StoriesPagerViewProvider
import javax.inject.Inject
import kotlin.math.abs

@StoriesScope
class StoriesViewController @Inject constructor(
    private val pagerAdapter: StoriesPagerAdapter,
    private val pagerViewProvider: StoriesPagerViewProvider,
    private val pagerViewController: StoriesPagerViewController,
    private val storiesViewProvider: StoriesViewProvider
) {
    /**
     * Run in the order they were added, on each pager finish and on each drag-to-close.
     */
    private val closeListeners = mutableListOf<(() -> Unit)>()
    /**
     * Makes close() do nothing unless open() ran first, so repeated close() calls are harmless.
     */
    private var isOpened = false

    fun addCloseListener(listener: () -> Unit) {
        closeListeners += listener
    }

    fun open() {
        isOpened = true
        val pager = pagerViewProvider.pagerView
        // The pager fills the container for both width and height.
        storiesViewProvider.container.addView(pager, MATCH_PARENT, MATCH_PARENT)
        // The content is read right after addView, so the container has a first child; if the
        // container was empty before, that child is the pager itself.
        pager.addGestureStateListener(
            ScrollListener(
                container = storiesViewProvider.container,
                content = storiesViewProvider.requireContent()
            )
        )
        pagerViewController.setFinishListener(::notifyClosed)
    }

    private fun notifyClosed() {
        closeListeners.forEach { listener -> listener.invoke() }
    }

    fun start() {
        pagerViewController.start()
    }

    fun stop() = pagerAdapter.stop()

    fun pause() = pagerAdapter.pause()

    fun resume() = pagerAdapter.resume()

    fun nextSlide() = pagerAdapter.nextSlide()

    /**
     * Does not notify the close listeners; it clears the views and restores the container
     * transforms and the full background opacity that a drag lowers.
     */
    fun close() {
        if (!isOpened) return
        isOpened = false
        storiesViewProvider.container.apply {
            removeAllViews()
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
            background.alpha = MAX_ALPHA
        }
    }

    private inner class ScrollListener(
        private val container: View,
        private val content: View,
    ) : StoriesPagerView.GestureListener {
        /**
         * Recomputed on every scroll step, then read and cleared when the gesture ends.
         */
        private var gonnaClose = false

        override fun onHorizontalScroll(distanceX: Float) {
            // The content moves opposite to the reported distance.
            content.translationX = -distanceX
            onScroll(distance = distanceX, maxDistance = container.width)
        }

        override fun onVerticalScroll(distanceY: Float) {
            content.translationY = -distanceY
            onScroll(distance = distanceY, maxDistance = container.height)
        }

        private fun onScroll(distance: Float, maxDistance: Int) {
            // Opacity falls in proportion to the drag; for a width of 1000 and a distance of 200,
            // the alpha becomes 255 × 0.8 = 204.
            container.background.alpha = (MAX_ALPHA * ((maxDistance - abs(distance)) / maxDistance)).toInt()
            val scale = StoriesPagerTransformer.getScale(distance / maxDistance)
            content.scaleX = scale
            content.scaleY = scale
            // For a width of 1000, the threshold is 100, so a distance of -150 sets this to true.
            gonnaClose = maxDistance * TRANSLATION_FOR_CLOSING_RATIO < abs(distance)
        }

        override fun onGestureEnd() {
            if (gonnaClose) {
                notifyClosed()
            } else {
                snapBack()
            }
            // Cleared so that the next gesture starts undecided.
            gonnaClose = false
        }

        private fun snapBack() {
            content.animate()
                .setDuration(SNAPBACK_ANIMATION_DURATION)
                .translationX(0f)
                .translationY(0f)
                .scaleX(1F)
                .scaleY(1F)
                .start()

            // Captured once so the fade rises linearly from here to full opacity; from 204 at
            // fraction 0.5, the alpha becomes 229.
            val currentAlpha = container.background.alpha

            container.animate()
                .setDuration(SNAPBACK_ANIMATION_DURATION)
                .setUpdateListener { animation ->
                    val value = animation.animatedFraction
                    val newAlpha = currentAlpha + (value * (MAX_ALPHA - currentAlpha))
                    container.background.alpha = newAlpha.toInt()
                }
                .start()
        }
    }
}

internal const val MAX_ALPHA = 255
internal const val TRANSLATION_FOR_CLOSING_RATIO = 0.1f
internal const val SNAPBACK_ANIMATION_DURATION = 300L
