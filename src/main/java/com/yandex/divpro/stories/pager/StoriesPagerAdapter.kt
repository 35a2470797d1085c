/*
 * Turns story positions into pages. Each position gets one StoryComponent, built from the stories
 * list the first time it is asked for and kept afterwards. select moves the selected mark from the
 * old component to the new one and hides the old story. The playback calls act only on the
 * selected component and do nothing before the first select.
 */
package com.yandex.divpro.stories.pager

import android.view.View
import com.yandex.divpro.di.stories.StoriesScope
import com.yandex.divpro.di.stories.StoryComponent
import com.yandex.divpro.stories.StoriesProvider
import com.yandex.divpro.stories.story.Story
import javax.inject.Inject
import javax.inject.Provider

/**
 * One page per story, each built through its own StoryComponent when it is first shown. The
 * selected story plays; the others are stopped.
 */
@StoriesScope
class StoriesPagerAdapter @Inject internal constructor(
    private val storiesProvider: StoriesProvider,
    private val storyComponentBuilder: Provider<StoryComponent.Builder>,
) {
    /**
     * Keyed by position; a component stays here for the adapter's lifetime, so returning to a
     * story reuses its component and view.
     */
    private val pages = mutableMapOf<Int, StoryComponent>()
    private var selected: StoryComponent? = null

    /**
     * Read from the provider on each access, not stored.
     */
    val count: Int get() = storiesProvider.stories.size

    private fun page(position: Int) = pages.getOrPut(position) {
        // The story is read only on first use, so a later change to the list at that position does
        // not reach a page already built.
        storyComponentBuilder.get().story(Story(0, storiesProvider.stories[position])).build()
    }

    /** Shows the story at the position in place of the selected one, and gives its view. */
    fun select(position: Int): View {
        // Hides the outgoing story before the switch; selecting the current position again also
        // hides it, and it stays hidden until showSelected.
        selected?.getViewController()?.hideStory()
        // The mark is set before the view is returned, so a showSelected call right after acts on
        // this story.
        return page(position).also { selected = it }.getView()
    }

    /** Starts the selected story once its view is shown. */
    fun showSelected() {
        selected?.getViewController()?.showStory()
    }

    fun stop() {
        selected?.getViewController()?.hideStory()
    }

    fun pause() {
        selected?.getViewController()?.pauseStory()
    }

    fun resume() {
        selected?.getViewController()?.resumeStory()
    }

    fun nextSlide() {
        selected?.getViewController()?.nextSlide()
    }
}
