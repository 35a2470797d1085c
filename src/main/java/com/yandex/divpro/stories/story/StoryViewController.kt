/*
 * Ties one story's slides, progress bar and rotation timer together. Construction builds the slide
 * views and registers a progress listener, so a filled bar for the current slide advances to the
 * next one. showStory and hideStory attach and detach the gesture, lifecycle and pager scroll
 * listeners and start or stop the timer. A slide change past either end of the story is handed to
 * the pager controller to switch stories.
 */
package com.yandex.divpro.stories.story

import android.os.Handler
import android.os.Looper
import com.yandex.divpro.di.stories.StoryScope
import com.yandex.divpro.stories.StoriesLifecycleDispatcher
import com.yandex.divpro.stories.pager.StoriesPagerScroller
import com.yandex.divpro.stories.pager.StoriesPagerView
import com.yandex.divpro.stories.pager.StoriesPagerViewController
import com.yandex.divpro.stories.pager.StoriesPagerViewProvider
import javax.inject.Inject

private const val OFFSET_BEFORE_GESTURE_IS_CONSIDERED_TO_BE_HOLD = 1500L

@StoryScope
internal class StoryViewController @Inject constructor(
  story: Story,
  viewProvider: StoryViewProvider,
  private val scroller: StoriesPagerScroller,
  pagerViewProvider: StoriesPagerViewProvider,
  private val rotationController: StoryRotationController,
  private val pagerViewController: StoriesPagerViewController,
  private val lifecycleDispatcher: StoriesLifecycleDispatcher
) {

  private val pager = pagerViewProvider.pagerView
  private val progressBar = viewProvider.progressBar
  private val holdReporterHandler = Handler(Looper.getMainLooper())
  private val contentView = viewProvider.contentView
  private val content = story.content

  val currentSlide: Int get() = contentView.currentSlide

  /**
   * Touching pauses the timer. Releasing resumes it only if the pager is not mid-scroll, so a
   * swipe between stories does not let the slide advance.
   */
  private val gestureListener = object : StoriesPagerView.GestureListener {
    override fun onGestureStart() {
      rotationController.pause()
      holdReporterHandler.postDelayed(
        {
          // TODO add hold event reporter
        },
        OFFSET_BEFORE_GESTURE_IS_CONSIDERED_TO_BE_HOLD
      )
    }

    override fun onGestureEnd() {
      if (!scroller.isScrollInProgress) {
        rotationController.run()
      }
    }

    override fun onClickLeft() {
      prevSlide()
    }

    override fun onClickRight() {
      nextSlide()
    }
  }

  private val lifecycleListener =
    object : StoriesLifecycleDispatcher.StoriesLifecycleListener {
      // Returning to the foreground restarts the current slide's timer from zero rather than
      // continuing it.
      override fun onResume() {
        if (!scroller.isScrollInProgress) {
          rotationController.restart()
        }
      }

      override fun onPause() {
        rotationController.pause()
      }
    }

  private val scrollStateListener = {
    when (scroller.isScrollInProgress) {
      true -> rotationController.pause()
      else -> rotationController.run()
    }
  }

  /**
   * The bar gets one segment per slide and starts at the initial slide's index, after the content
   * view has clamped that index.
   */
  init {
    content
      .map { it.viewCreator }
      .also { progressBar.sausageCount = content.size }
      .also { contentView.initWithContent(it, story.startSlidePosition) }
      .also { updateProgress() }
    rotationController.addProgressListener(object : StoryRotationController.ProgressListener {
      override fun onProgressUpdated(progress: Float) {
        updateProgress(progress)
      }

      override fun onProgressFinished() {
        nextSlide()
      }
    })
  }

  /**
   * The bar value is the slide index plus the fraction done, so slide 2 at 0.4 shows 2.4.
   */
  private fun updateProgress(progress: Float = 0f) {
    progressBar.progress = currentSlide + progress
  }

  fun showStory() {
    pager.addGestureStateListener(gestureListener)
    lifecycleDispatcher.addLifecycleListener(lifecycleListener)
    scroller.addScrollStateChangeListener(scrollStateListener)
    if (!scroller.isScrollInProgress) {
      rotationController.run()
    }
    shownCallback()
  }

  private fun shownCallback() {
    content[currentSlide].shownCallback()
  }

  fun hideStory() {
    pager.removeGestureStateListener(gestureListener)
    lifecycleDispatcher.removeLifecycleListener(lifecycleListener)
    scroller.removeScrollStateChangeListener(scrollStateListener)
    // Stopping zeroes the elapsed time, and the bar goes back to the start of the current slide,
    // so showing the story again begins that slide afresh.
    rotationController.stop()
    updateProgress()
  }

  fun pauseStory() {
    rotationController.pause()
  }

  fun resumeStory() {
    rotationController.run()
  }

  private fun prevSlide() {
    if (contentView.prevSlide()) {
      startRotationOnCurrentSlide()
      shownCallback()
    } else {
      // If the pager does not move to an earlier story, the first slide simply starts its timer
      // again.
      if (!pagerViewController.prevStory()) {
        startRotationOnCurrentSlide()
      }
    }
  }

  fun nextSlide() {
    if (contentView.nextSlide()) {
      startRotationOnCurrentSlide()
      shownCallback()
    } else {
      pagerViewController.nextStory()
    }
  }

  private fun startRotationOnCurrentSlide() {
    updateProgress()
    rotationController.restart()
  }
}
