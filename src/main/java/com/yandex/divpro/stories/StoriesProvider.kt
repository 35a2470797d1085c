/*
 * Supplies stories as a list, each story being its own list of slides.
 */
package com.yandex.divpro.stories

interface StoriesProvider {
    val stories: List<List<StoriesSlide>>
}
