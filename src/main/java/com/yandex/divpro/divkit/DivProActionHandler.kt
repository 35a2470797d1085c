/*
 * Routes DivKit actions from card views to app behaviour. An optional handler from
 * `ActivityScopeParams` gets the first chance, then the action URL is matched by scheme and host:
 * `divpro`, `div-screen`, `div-widget`, http and https. Anything unmatched falls through to the
 * default `DivActionHandler`. Screen actions go through a `ScreenController` fetched from its
 * provider at each use, and widget removal goes through `DivProWidgetsController`.
 */
package com.yandex.divpro.divkit

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.yandex.div.core.DivActionHandler
import com.yandex.div.core.DivViewFacade
import com.yandex.div2.DivAction
import com.yandex.divpro.ActionHandler
import com.yandex.divpro.ActivityScopeParams
import com.yandex.divpro.core.HistogramReporter
import com.yandex.divpro.core.ScreenController
import com.yandex.divpro.di.ViewScope
import com.yandex.divpro.repository.ExternalUrlOpener
import com.yandex.divpro.repository.ScreensRepository
import com.yandex.divpro.widgets.DivProWidgetsController
import javax.inject.Inject
import javax.inject.Provider

@ViewScope
internal class DivProActionHandler @Inject constructor(
    private val activity: ComponentActivity,
    private val repository: ScreensRepository,
    private val params: ActivityScopeParams,
    private val externalUrlOpener: ExternalUrlOpener,
    private val reporter: HistogramReporter,
    private val screenController: Provider<ScreenController>,
    private val widgetsController: DivProWidgetsController,
) : DivActionHandler() {

    override fun handleAction(action: DivAction, view: DivViewFacade): Boolean {
        // The default handling runs only when `tryHandle` returns false.
        return tryHandle(action, view) || super.handleAction(action, view)
    }

    override fun handleAction(
        action: DivAction,
        view: DivViewFacade,
        actionUid: String,
    ): Boolean {
        return tryHandle(action, view) || super.handleAction(action, view, actionUid)
    }

    private fun tryHandle(action: DivAction, view: DivViewFacade): Boolean {
        params.actionHandler?.let { handler ->
            if (handler.handleAction(action, view)) {
                return true
            }
        }
        (action.url?.evaluate(view.expressionResolver))?.let { url ->
            val cardId = view.divTag.id
            return tryOpen(url, cardId)
        }
        return false
    }

    fun tryOpen(url: Uri, cardId: String): Boolean {
        // A URL with no scheme is reported as unhandled.
        return when (url.scheme ?: return false) {
            SCHEMA_DIVPRO -> {
                when (url.host) {
                    ACTION_OPEN_FIRST_SUPPORTED_URL -> {
                        openFirstSupportedUrl(url, cardId)
                    }

                    else -> false
                }
            }

            SCHEMA_HTTP, SCHEMA_HTTPS -> {
                // Web links are handed to whatever activity answers `ACTION_VIEW`.
                activity.startActivity(Intent(Intent.ACTION_VIEW, url))
                return true
            }

            SCHEMA_DIV_SCREEN -> {
                when (url.host ?: return false) {
                    ACTION_NEXT_SLIDE -> {
                        screenController.get().nextSlide()
                        true
                    }

                    ACTION_CLOSE -> {
                        // A card id such as "widget_3" is removed as a widget; any other id hides
                        // the current screen.
                        if (cardId.startsWith("widget")) {
                            widgetsController.removeWidget(cardId)
                        } else {
                            screenController.get().hide()
                        }
                        true
                    }

                    ACTION_OPEN -> {
                        openDivScreen(url)
                        true
                    }

                    else -> false
                }
            }

            SCHEMA_DIV_WIDGET -> {
                when (url.host) {
                    ACTION_CLOSE -> {
                        // This returns true even when the `id` parameter is absent and nothing is
                        // removed.
                        url.getQueryParameter(PARAM_ID)?.let { widgetsController.removeWidget(it) }
                        true
                    }

                    else -> false
                }
            }

            else -> false
        }
    }

    private fun openDivScreen(url: Uri) {
        // A missing `id` ends here silently, but the caller has already reported the action as
        // handled.
        val screenId = url.getQueryParameter(PARAM_ID) ?: return
        reporter.onShowScreenTriggered()
        val fallbackToLocalData = url.getBooleanQueryParameter(PARAM_FALLBACK_TO_LOCAL, false)
        val screen = screenController.get()
        // The screen is shown through `showScreen` once the repository has data for the id. With
        // `fallback_to_local_data=true`, that flag is passed on to the repository.
        repository.doOnData(screenId, fallbackToLocalData, screen::showScreen)
    }

    // Tries the query parameters url1, url2, ... in order until one of them can be opened.
    private fun openFirstSupportedUrl(url: Uri, cardId: String): Boolean {
        var index = 1
        while (true) {
            val param = getUrlFromParam(url, index) ?: return false
            // Each candidate goes first through this handler's own schemes, recursively, and then
            // to the external opener.
            if (tryOpen(param, cardId) || externalUrlOpener.tryOpen(param)) {
                return true
            }
            index++
        }
    }

    private fun getUrlFromParam(url: Uri, index: Int): Uri? {
        // Index 2 reads the query parameter `url2`.
        return url.getQueryParameter(PARAM_URL + index)?.let { Uri.parse(it) }
    }
}

/**
 * Schemes and hosts are compared to these strings exactly, so matching is case-sensitive.
 */
internal const val SCHEMA_DIVPRO = "divpro"

internal const val SCHEMA_DIV_SCREEN = "div-screen"

internal const val SCHEMA_DIV_WIDGET = "div-widget"

internal const val SCHEMA_HTTP = "http"

const val SCHEMA_HTTPS = "https"

internal const val ACTION_OPEN = "open"

internal const val ACTION_NEXT_SLIDE = "next_slide"

internal const val ACTION_CLOSE = "close"

internal const val ACTION_OPEN_FIRST_SUPPORTED_URL = "open_first_supported_url"

internal const val PARAM_URL = "url"

internal const val PARAM_FALLBACK_TO_LOCAL = "fallback_to_local_data"

const val PARAM_ID = "id"
