/*
 * Declares StoryComponent as a subcomponent, so the stories graph can create per-story graphs.
 */
package com.yandex.divpro.di.stories

import dagger.Module

@Module(subcomponents = [StoryComponent::class])
class StoriesModule
