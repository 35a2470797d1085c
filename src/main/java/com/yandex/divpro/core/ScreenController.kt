/*
 * Shows one screen at a time inside a view scope. showScreen waits for insets, replaces any
 * current screen and builds a view for the Flex, Story or DivKit kind. It then passes that view to
 * ScreenVisibilityController. On success, it resets the crash counter, reports show timing, logs
 * the show URL and remembers the screen. hide records the display in ConditionsRepository, removes
 * the view, tears down Flex or Story state and logs the close URL. A back press also calls hide.
 */
package com.yandex.divpro.core

import android.view.View
import com.yandex.div.DivDataTag
import com.yandex.div.core.Div2Context
import com.yandex.div.core.view2.Div2View
import com.yandex.divpro.data.ScreenData
import com.yandex.divpro.di.ViewScope
import com.yandex.divpro.divkit.DivProLogger
import com.yandex.divpro.flex.DivProFlex
import com.yandex.divpro.repository.ConditionsRepository
import com.yandex.divpro.stories.DivStoriesViewController
import javax.inject.Inject

@ViewScope
internal class ScreenController @Inject constructor(
    private val flex: DivProFlex?,
    private val storiesViewController: DivStoriesViewController,
    private val logger: DivProLogger,
    private val divContext: Div2Context,
    private val conditionsRepository: ConditionsRepository,
    private val cyclicErrorsCatcher: CyclicErrorsCatcher,
    private val histogramReporter: HistogramReporter,
    private val visibilityController: ScreenVisibilityController,
) {

    /**
     * The three fields describe the screen on display, and all are null when no screen is shown.
     */
    private var showingTrigger: DivProTrigger? = null

    private var showingScreen: ScreenData? = null

    private var showingView: View? = null

    init {
        visibilityController.setBackListener(::hide)
    }

    fun showScreen(screen: ScreenData?, trigger: DivProTrigger? = null) {
        // Cancelling clears the pending start time, so a later onScreenShown cannot report a stale
        // interval.
        if (screen == null) {
            histogramReporter.onScreenShowCancelled()
            return
        }

        visibilityController.applyInsetsAndDoAfter {
            showScreenImmediately(screen, trigger)
        }
    }

    private fun showScreenImmediately(
        screen: ScreenData,
        trigger: DivProTrigger? = null
    ) {
        // The previous screen is counted and torn down before a new one replaces it.
        hide()

        val screenView: View? = when (screen) {
            is ScreenData.Flex -> {
                flex?.createFlexScreen(screen.flexData)
            }

            is ScreenData.Story -> {
                storiesViewController.createStoriesView(screen.divData, this)
            }

            is ScreenData.DivKit -> {
                createDivScreen(screen)
            }
        }

        // The view is null when flex is absent or a factory returns nothing. The display can also
        // be refused by the visibility controller. Either way, timing is cancelled and no new
        // screen state is kept.
        if (screenView == null || !visibilityController.showScreen(screenView)) {
            histogramReporter.onScreenShowCancelled()
            return
        }

        // Clears the crash mark and failed-attempt count set through CyclicErrorsCatcher.
        cyclicErrorsCatcher.onSuccess()

        histogramReporter.onScreenShown()

        screen.screenBase.logUrls?.show?.let {
            logger.logUrl(it)
        }

        // State is stored only after a successful display, so hide acts only on screens that were
        // shown.
        showingScreen = screen
        showingView = screenView
        showingTrigger = trigger
    }

    private fun createDivScreen(screen: ScreenData.DivKit): Div2View {
        val screenView = Div2View(divContext)
        // Only the first DivData entry is rendered, tagged with its logId.
        val divData = screen.divData[0]
        screenView.setData(divData, DivDataTag(divData.logId))

        return screenView
    }

    fun hide() {
        val screen = showingScreen ?: return
        val view = showingView ?: return
        // Clearing the view first means a call to hide made during teardown returns at the guard
        // instead of repeating the work.
        showingView = null

        // The shown count is increased when the screen closes, not when it opens.
        conditionsRepository.incrementShownTimes(screen.screenBase.id)

        if (showingTrigger is DivProTrigger.OnStart) {
            conditionsRepository.setLastTimeShownOnStart(System.currentTimeMillis())
        }

        visibilityController.hide(view)

        // DivKit screens need no teardown beyond removing the view.
        when (screen) {
            is ScreenData.Flex -> {
                flex?.destroyFlexScreen()
            }

            is ScreenData.Story -> {
                storiesViewController.hideStories()
            }

            else -> Unit
        }

        screen.screenBase.logUrls?.close?.let {
            logger.logUrl(it)
        }

        showingScreen = null
        showingTrigger = null
    }

    fun nextSlide() {
        storiesViewController.nextSlide()
    }
}
