/*
 * Drives a time animator that adds up elapsed milliseconds into a 0 to 1 progress value for the
 * current slide. Listeners hear of every tick, and of the finish once the duration is reached.
 * Elapsed time survives pause and run, so a paused slide resumes where it stopped, while restart
 * and stop reset it to zero. An inner listener tracks cancellation so that a cancel is not
 * reported as the slide finishing.
 */
package com.yandex.divpro.stories.story

import android.animation.Animator
import android.animation.TimeAnimator
import androidx.core.math.MathUtils
import com.yandex.divpro.di.Names
import com.yandex.divpro.di.stories.StoryScope
import com.yandex.divpro.stories.StoriesAnimatorFactory
import javax.inject.Inject
import javax.inject.Named

private const val PROGRESS_START = 0f
private const val PROGRESS_END = 1f

@StoryScope
internal class StoryRotationController @Inject constructor(
  animatorFactory: StoriesAnimatorFactory,
  @Named(Names.STORY_ROTATION_DURATION) private val rotationDuration: Float
) {

  interface ProgressListener {
    /**
     * @param progress between 0 and 1
     */
    fun onProgressUpdated(progress: Float)
    fun onProgressFinished()
  }

  private val progressAnimator = animatorFactory.createTimeAnimator()
  private val progressListeners = ArrayList<ProgressListener>()
  private val animatorListener = AnimatorListener()

  private var currentDuration: Long = 0L

  init {
    progressAnimator.setTimeListener(animatorListener)
    progressAnimator.addListener(animatorListener)
  }

  fun addProgressListener(listener: ProgressListener) {
    progressListeners.add(listener)
  }

  fun removeProgressListener(listener: ProgressListener) {
    progressListeners.remove(listener)
  }

  /**
   * Paused means some time has built up and the last animator run was cancelled. Stop also zeroes
   * the time, so a stopped timer does not count as paused.
   */
  fun isPaused(): Boolean {
    return currentDuration > 0L && animatorListener.cancelled
  }

  fun run() {
    progressAnimator.start()
  }

  fun pause() {
    progressAnimator.cancel()
  }

  fun restart() {
    currentDuration = 0L
    progressAnimator.start()
  }

  fun stop() {
    currentDuration = 0L
    progressAnimator.cancel()
  }

  /**
   * With a rotation duration of 5000, ticks summing to 5200 give 1.04, which is clamped to 1.
   * end() then fires onAnimationEnd, which reports the finish.
   */
  private fun onProgressUpdate(tick: Long) {
    currentDuration += tick
    notifyProgressUpdated(
      MathUtils.clamp(currentDuration.toFloat() / rotationDuration, PROGRESS_START, PROGRESS_END)
    )
    if (currentDuration >= rotationDuration) {
      progressAnimator.end()
    }
  }

  private fun notifyProgressUpdated(progress: Float) {
    progressListeners.forEach { it.onProgressUpdated(progress) }
  }

  private inner class AnimatorListener : Animator.AnimatorListener, TimeAnimator.TimeListener {

    var cancelled: Boolean = false

    override fun onAnimationStart(animator: Animator) {
      cancelled = false
    }

    override fun onTimeUpdate(animation: TimeAnimator, totalTime: Long, deltaTime: Long) {
      onProgressUpdate(deltaTime)
    }

    override fun onAnimationEnd(animator: Animator) {
      // Animator.cancel also calls onAnimationEnd, so this flag keeps pause and stop from
      // advancing the slide.
      if (cancelled) return
      progressListeners.forEach { it.onProgressFinished() }
    }

    override fun onAnimationCancel(animator: Animator) {
      cancelled = true
    }

    override fun onAnimationRepeat(animator: Animator) = Unit
  }
}
