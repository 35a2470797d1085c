package com.yandex.divpro.stories

internal const val MAX_ALPHA = 255
/**
 * Fraction of the container's width or height a drag must exceed to close.
 */
internal const val TRANSLATION_FOR_CLOSING_RATIO = 0.1f
/**
 * Duration in milliseconds.
 */
internal const val SNAPBACK_ANIMATION_DURATION = 300L
