/*
 * Dagger root graph for one stories screen, scoped with StoriesScope. The builder takes the
 * activity, the view and stories providers, the rotation duration, the progress bar appearance and
 * the lifecycle dispatcher as bound instances. The graph hands out the StoriesViewController built
 * from them.
 */
package com.yandex.divpro.di.stories

import androidx.activity.ComponentActivity
import com.yandex.divpro.di.Names
import com.yandex.divpro.stories.StoriesLifecycleDispatcher
import com.yandex.divpro.stories.StoriesProgressBarAppearance
import com.yandex.divpro.stories.StoriesProvider
import com.yandex.divpro.stories.StoriesViewController
import com.yandex.divpro.stories.StoriesViewProvider
import dagger.BindsInstance
import dagger.Component
import javax.inject.Named

@StoriesScope
@Component(modules = [StoriesModule::class])
interface StoriesComponent {
    fun getViewController(): StoriesViewController

    @Component.Builder
    interface Builder {
        fun build(): StoriesComponent

        @BindsInstance
        fun activity(activity: ComponentActivity): Builder

        @BindsInstance
        fun viewProvider(viewProvider: StoriesViewProvider): Builder

        @BindsInstance
        fun storiesProvider(storiesProvider: StoriesProvider): Builder

        @BindsInstance
        fun storyRotationDuration(@Named(Names.STORY_ROTATION_DURATION) durationMs: Float): Builder

        @BindsInstance
        fun progressBarAppearance(appearance: StoriesProgressBarAppearance): Builder

        @BindsInstance
        fun lifecycleDispatcher(lifecycleDispatcher: StoriesLifecycleDispatcher): Builder
    }
}
