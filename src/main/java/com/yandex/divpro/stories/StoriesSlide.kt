/*
 * Pairs a view factory with a callback that does nothing unless given.
 */
package com.yandex.divpro.stories

data class StoriesSlide(
    val viewCreator: ViewCreator,
    val shownCallback: () -> Unit = {}
)
