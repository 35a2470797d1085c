/*
 * Builds a stories view from a list of DivData slides and drives its playback. Each
 * createStoriesView call assembles a fresh stories component through Dagger, reusing this class's
 * activity, view provider and lifecycle dispatcher. It wraps the slides as one story, then opens
 * and starts the resulting controller and keeps it for later hideStories and nextSlide calls.
 * hideStories either pauses that controller or stops, closes and forgets it. Activity lifecycle
 * events are forwarded to the shared dispatcher, so listeners registered inside the component
 * receive them.
 */
package com.yandex.divpro.stories

import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yandex.div.DivDataTag
import com.yandex.div.core.Div2Context
import com.yandex.div.core.view2.Div2View
import com.yandex.div2.DivData
import com.yandex.divpro.core.ScreenController
import com.yandex.divpro.di.ViewScope
import com.yandex.divpro.di.stories.DaggerStoriesComponent
import com.yandex.divpro.stories.view.DivStoriesAppearanceProvider
import com.yandex.divpro.stories.view.DivStoriesViewProvider
import java.util.UUID
import javax.inject.Inject

@ViewScope
internal class DivStoriesViewController @Inject constructor(
    private val activity: ComponentActivity,
    private val viewProvider: DivStoriesViewProvider,
    private val appearanceProvider: DivStoriesAppearanceProvider,
    private val lifecycleDispatcher: StoriesLifecycleDispatcher,
    private val divContext: Div2Context
) {
    /**
     * This is null before the first createStoriesView and after closeStories, and calls made
     * through it are then no-ops.
     */
    private var storiesViewController: StoriesViewController? = null
    /**
     * It is true only between pauseStories and the next start or close.
     */
    private var isPaused = false

    init {
        // The shown story pauses and restarts its slide with the activity; its animators end on destroy.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) = lifecycleDispatcher.onPause()
            override fun onResume(owner: LifecycleOwner) = lifecycleDispatcher.onResume()
            override fun onDestroy(owner: LifecycleOwner) = lifecycleDispatcher.onDestroy()
        })
    }

    /**
     * The returned view is viewProvider.view, and the built controller is used only for its side
     * effects. Closing from inside the stories asks screenController to hide.
     */
    fun createStoriesView(storySlides: List<DivData>, screenController: ScreenController): View =
        DaggerStoriesComponent.builder()
            .activity(activity)
            .lifecycleDispatcher(lifecycleDispatcher)
            .viewProvider(viewProvider)
            .storiesProvider(createStories(listOf(storySlides), divContext))
            .progressBarAppearance(appearanceProvider.getProgressBarAppearance())
            .storyRotationDuration(DEFAULT_STORY_ROTATION_DURATION)
            .build()
            .getViewController()
            .also { controller ->
                controller.addCloseListener { screenController.hide() }
                // The controller is opened, stored and marked as running before start, so a later
                // hide or nextSlide finds it.
                controller.open()
                storiesViewController = controller
                isPaused = false
                controller.start()
            }
            .let { viewProvider.view }

    /**
     * With shouldKeep true the controller stays for later use. With false it is discarded, and
     * nextSlide does nothing until stories are created again.
     */
    fun hideStories(shouldKeep: Boolean = false) {
        if (shouldKeep) {
            pauseStories()
        } else {
            closeStories()
        }
    }

    fun nextSlide() {
        storiesViewController?.nextSlide()
    }

    private fun pauseStories() {
        isPaused = true
        storiesViewController?.pause()
    }

    private fun closeStories() {
        isPaused = false
        // The controller is stopped before it is closed, and then the reference is dropped.
        storiesViewController?.stop()
        storiesViewController?.close()
        storiesViewController = null
    }

    private fun createStories(
        storiesCards: List<List<DivData>>,
        divContext: Div2Context
    ) = object : StoriesProvider {
        // The outer list holds stories and the inner list holds slides. createStoriesView passes
        // listOf(storySlides), so there is exactly one story.
        override val stories: List<List<StoriesSlide>> = storiesCards.map { screens ->
            screens.map { createSlide(it, divContext) }
        }
    }

    private fun createSlide(
        card: DivData,
        divContext: Div2Context
    ): StoriesSlide {
        return StoriesSlide(viewCreator(card, divContext))
    }

    private fun viewCreator(
        divData: DivData,
        divContext: Div2Context,
    ): ViewCreator {
        // The Div2View is built only when the ViewCreator is invoked. Each build gets a new random
        // tag, so two views of the same card never share one.
        return ViewCreator {
            Div2View(divContext).apply {
                setData(divData, DivDataTag(UUID.randomUUID().toString()))
            }
        }
    }
}

/**
 * This value is passed to every stories component as its storyRotationDuration.
 */
const val DEFAULT_STORY_ROTATION_DURATION: Float = 7000f
