/*
 * Qualifier strings shared by Named providers and their injection points.
 */
package com.yandex.divpro.di

internal object Names {
    internal const val STORY_ROTATION_DURATION = "story_rotation_duration"

    internal const val DIV_STORAGE_DISPATCHER = "div_storage_dispatcher"
}
