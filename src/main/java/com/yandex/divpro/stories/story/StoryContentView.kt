/*
 * Shows one slide of a story at a time inside a frame, creating each slide's view from its
 * ViewCreator only when that slide becomes current. Callers must initialize it with content before
 * stepping. prevSlide and nextSlide then move the index, swap the child view and report whether
 * anything changed.
 */
package com.yandex.divpro.stories.story

import android.content.Context
import android.widget.FrameLayout
import com.yandex.div.internal.KLog
import com.yandex.divpro.stories.ViewCreator

internal const val TAG = "DivProStoryContentView"

internal class StoryContentView(context: Context) : FrameLayout(context) {

  var currentSlide: Int = 0
    private set

  private var content: List<ViewCreator> = emptyList()

  private val lastSlidePosition: Int
    get() = content.lastIndex

  /**
   * Empty content is ignored, and any earlier content stays in place. An out-of-range initialSlide
   * is clamped, so 5 with three slides becomes 2 and -1 becomes 0.
   */
  fun initWithContent(newContent: List<ViewCreator>, initialSlide: Int = 0) {
    if (newContent.isEmpty()) {
      KLog.e(TAG) { "No content to show in story" }
      return
    }
    removeAllViews()
    content = newContent
    currentSlide = initialSlide
    if (currentSlide < 0) {
      KLog.e(TAG) { "Trying to show slide which doesn't exist" }
      currentSlide = 0
    }
    if (currentSlide > lastSlidePosition) {
      KLog.e(TAG) { "Trying to show slide which doesn't exist" }
      currentSlide = lastSlidePosition
    }
    addSlide(currentSlide)
  }

  private fun addSlide(position: Int) {
    addView(
      content[position].createView(), LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT
      )
    )
  }

  /**
   * @return true if slide was changed, false - slide doesn't changed
   */
  fun prevSlide(): Boolean {
    if (assertNotInitialized()) {
      return false
    }
    if (currentSlide == 0) {
      return false
    }
    currentSlide--
    updateSlide()
    return true
  }

  /**
   * @return true if slide was changed, false - slide doesn't changed
   */
  fun nextSlide(): Boolean {
    if (assertNotInitialized()) {
      return false
    }
    if (currentSlide == lastSlidePosition) {
      return false
    }
    currentSlide++
    updateSlide()
    return true
  }

  /**
   * The new slide is added before the old one is removed, so the old view is still at index 0 when
   * it is removed and the frame always holds one slide between calls.
   */
  private fun updateSlide() {
    addSlide(currentSlide)
    removeViewAt(0)
  }

  private fun assertNotInitialized(): Boolean {
    val notInitialized = content.isEmpty()
    if (notInitialized) {
      KLog.e(TAG) { "StoryContentView is not initialized with content" }
    }
    return notInitialized
  }
}
