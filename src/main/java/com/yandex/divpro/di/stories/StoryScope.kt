/*
 * Scope annotation that ties bindings to one StoryComponent, that is, to one story.
 */
package com.yandex.divpro.di.stories

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class StoryScope
