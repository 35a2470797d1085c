/*
 * Shows each DivProWidget in a RecyclerView row. Every holder wraps a new Div2View built from the
 * shared Div2Context, and binding sets the widget's DivData on it, tagged with its logId. dataSet
 * can be replaced from outside, but the adapter sends no change notifications itself.
 */
package com.yandex.divpro.widgets

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yandex.div.DivDataTag
import com.yandex.div.core.Div2Context
import com.yandex.div.core.view2.Div2View
import com.yandex.divpro.DivProWidget

internal class WidgetsAdapter(
    internal var dataSet: List<DivProWidget>,
    private val divContext: Div2Context
) : RecyclerView.Adapter<WidgetsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(Div2View(divContext))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val divData = dataSet[position].divData
        (holder.itemView as Div2View).setData(
            divData,
            DivDataTag(divData.logId)
        )
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
