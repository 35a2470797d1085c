/*
 * Exposes the view of StoryViewProvider as the story's View binding, created once per StoryScope.
 */
package com.yandex.divpro.di.stories

import android.view.View
import com.yandex.divpro.stories.story.StoryViewProvider
import dagger.Module
import dagger.Provides

@Module
internal class StoryModule {
    @Provides
    @StoryScope
    fun provideStoryView(viewProvider: StoryViewProvider): View {
        return viewProvider.view
    }
}
