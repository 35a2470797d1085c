/*
 * Adds spacing around feed items along the feed's axis using DivProFeedParams: the first item gets
 * startOffset before it, each later item gets innerOffset, and the last item also gets endOffset
 * after it.
 */
package com.yandex.divpro.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yandex.divpro.DivProFeedParams

internal class OffsetDecorator(
    private val params: DivProFeedParams
) : RecyclerView.ItemDecoration() {

    private val rect = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val childPosition = parent.getChildAdapterPosition(view)

        if (params.isHorizontal) {
            rect.left = (if (childPosition == 0) params.startOffset else params.innerOffset).toInt()
            // With a single item, both startOffset and endOffset apply to that same item.
            rect.right = if (childPosition == adapter.itemCount - 1) params.endOffset.toInt() else 0
        } else {
            rect.top = (if (childPosition == 0) params.startOffset else params.innerOffset).toInt()
            rect.bottom = if (childPosition == adapter.itemCount - 1) params.endOffset.toInt() else 0
        }

        outRect.set(rect)
    }
}
