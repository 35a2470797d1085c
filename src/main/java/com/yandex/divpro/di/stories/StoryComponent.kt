/*
 * Per-story child graph of the stories graph: given a Story through its builder, it supplies that
 * story's view controller and root View.
 */
package com.yandex.divpro.di.stories

import android.view.View
import com.yandex.divpro.stories.story.Story
import com.yandex.divpro.stories.story.StoryViewController
import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent(modules = [StoryModule::class])
@StoryScope
internal interface StoryComponent {
    fun getViewController(): StoryViewController

    fun getView(): View

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun story(story: Story): Builder

        fun build(): StoryComponent
    }
}
