/*
 * Adapts div click and visibility logging to a host reporter: each event becomes a fixed name plus
 * a two-entry map. The map pairs the view's log id under cardId with the action's log id under
 * logId; the view argument is ignored.
 */
package com.yandex.divpro

import android.view.View
import com.yandex.div.core.Div2Logger
import com.yandex.div.core.view2.Div2View
import com.yandex.div2.DivAction
import com.yandex.div2.DivVisibilityAction

/**
 * [com.yandex.div.core.Div2Logger] for [HostReporter].
 */
class DivProEventReporter(private val hostReporter: HostReporter) : Div2Logger {

    override fun logClick(divView: Div2View, view: View, action: DivAction) {
        hostReporter.report(CLICK_EVENT_NAME, mapOf(
            CARD_ID to divView.logId,
            LOG_ID to action.logId,
        ))
    }

    override fun logViewShown(divView: Div2View, view: View, visibilityAction: DivVisibilityAction) {
        hostReporter.report(SHOW_EVENT_NAME, mapOf(
            CARD_ID to divView.logId,
            LOG_ID to visibilityAction.logId,
        ))
    }
}

private const val SHOW_EVENT_NAME = "visibility"
private const val CLICK_EVENT_NAME = "tap"

private const val CARD_ID = "cardId"
private const val LOG_ID = "logId"
