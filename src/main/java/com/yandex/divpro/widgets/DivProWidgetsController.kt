/*
 * Tracks which state flows are showing which widgets, so that one widget can be dropped from every
 * screen that shows it. createWidgets turns screen data into DivProWidget items, publishes them to
 * the given flow, stores each widget's close log URL, and registers the flow under the widget's
 * logId through a weak reference. removeWidget closes the widget in the conditions repository,
 * filters it out of every flow that is still alive, clears its registration and logs the stored
 * close URL.
 */
package com.yandex.divpro.widgets

import android.net.Uri
import com.yandex.div2.DivData
import com.yandex.divpro.DivProWidget
import com.yandex.divpro.divkit.DivProLogger
import com.yandex.divpro.repository.ConditionsRepository
import com.yandex.divpro.repository.ScreensRepository
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DivProWidgetsController @Inject constructor(
    private val conditionsRepository: ConditionsRepository,
    private val logger: DivProLogger
) {

    // State flows showing each widget, kept weakly so that closed screens can be collected.
    private val widgetsStateFlow =
        mutableMapOf<String, MutableList<WeakReference<MutableStateFlow<List<DivProWidget>>>>>()

    /**
     * Holds the close log URL per widget logId, filled by createWidgets; a missing or null entry
     * means removeWidget logs nothing.
     */
    private val widgetLogUrls = mutableMapOf<String, Uri?>()

    fun createWidgets(
        stateFlow: MutableStateFlow<List<DivProWidget>>,
        data: List<Pair<DivData, ScreensRepository.Metadata>>?
    ) {
        // Null data counts as an empty list, which clears whatever the flow showed before.
        val widgets = data.orEmpty().map { (divData, metadata) ->
            widgetLogUrls[divData.logId] = metadata.screenBase.logUrls?.close
            DivProWidget(
                divData = divData,
                metadata = metadata.toWidgetMetadata(divData.logId)
            )
        }
        stateFlow.value = widgets
        widgets.forEach { widget ->
            val widgetId = widget.divData.logId
            synchronized(this) {
                // A flow can be registered under many ids, and one id can map to several flows
                // when the same widget appears on several screens.
                val stateFlows = widgetsStateFlow[widgetId] ?: mutableListOf()
                stateFlows.add(WeakReference(stateFlow))
                widgetsStateFlow[widgetId] = stateFlows
            }
        }
    }

    fun removeWidget(id: String) {
        conditionsRepository.closeWidget(id)
        synchronized(this) {
            removeWidgetFromStateFlow(id)
        }
        // The elvis return skips logging when no URL was stored for this id.
        logger.logUrl(widgetLogUrls[id] ?: return)
    }

    private fun removeWidgetFromStateFlow(widgetId: String) {
        val holders = widgetsStateFlow[widgetId] ?: return
        holders.forEach { holder ->
            val stateFlow = holder.get() ?: return@forEach
            // Assigning a new list makes the StateFlow emit; the remaining widgets keep their
            // order.
            stateFlow.value = stateFlow.value.mapNotNull { widget ->
                widget.takeIf { it.divData.logId != widgetId }
            }
        }
        widgetsStateFlow.remove(widgetId)
    }

    private fun ScreensRepository.Metadata.toWidgetMetadata(logId: String): DivProWidget.Metadata {
        return DivProWidget.Metadata(
            id = logId,
            placeId = placeId,
            priority = screenBase.priority ?: 0L
        )
    }
}
