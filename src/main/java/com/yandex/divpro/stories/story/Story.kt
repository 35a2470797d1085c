/*
 * Holds a story's slides and the index of the slide shown first.
 */
package com.yandex.divpro.stories.story

import com.yandex.divpro.stories.StoriesSlide

data class Story(
  val startSlidePosition: Int,
  val content: List<StoriesSlide>
)
