/*
 * Builds a scrolling RecyclerView feed of widgets from screen data and feed parameters. create
 * passes the controller a state flow that starts empty, seeds the adapter with the flow's current
 * list, and then tracks later lists from the activity's lifecycle scope.
 */
package com.yandex.divpro.widgets

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yandex.div.core.Div2Context
import com.yandex.div2.DivData
import com.yandex.divpro.DivProFeedParams
import com.yandex.divpro.DivProWidget
import com.yandex.divpro.di.ViewScope
import com.yandex.divpro.repository.ScreensRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@ViewScope
internal class WidgetsFeedFactory @Inject constructor(
    private val activity: ComponentActivity,
    private val divContext: Div2Context,
    private val widgetsController: DivProWidgetsController,
) {

    fun create(
        data: List<Pair<DivData, ScreensRepository.Metadata>>?,
        params: DivProFeedParams,
    ): ViewGroup {

        val widgetsFlow = MutableStateFlow<List<DivProWidget>>(emptyList())
        widgetsController.createWidgets(widgetsFlow, data)

        val recyclerView = RecyclerView(activity).apply {
            // A horizontal feed fills the parent's width and wraps its height, and a vertical feed
            // does the reverse.
            layoutParams = if (params.isHorizontal) {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            layoutManager = LinearLayoutManager(activity, params.orientation, false)
        }
        val adapter = WidgetsAdapter(widgetsFlow.value, divContext)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(OffsetDecorator(params))

        // Refresh the adapter whenever the widgets list changes
        activity.lifecycleScope.launch {
            // A StateFlow hands its current value to a new collector first, so the adapter is
            // reset once even before any change.
            widgetsFlow.collect {
                adapter.dataSet = it
                adapter.notifyDataSetChanged()
            }
        }

        return recyclerView
    }
}
