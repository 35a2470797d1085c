package com.yandex.divpro.stories

/**
 * Rotation duration passed to every stories component built by DivStoriesViewController.
 */
const val DEFAULT_STORY_ROTATION_DURATION: Float = 7000f
