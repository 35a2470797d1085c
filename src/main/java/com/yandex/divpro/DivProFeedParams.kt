package com.yandex.divpro

import androidx.recyclerview.widget.RecyclerView

/**
 * Parameters for [DivPro.getWidgetsFeed].
 *
 * @param orientation Feed orientation.
 * @param innerOffset Offset between inner cells.
 * @param startOffset Offset at the begin of scroll.
 * @param endOffset Offset at the end of scroll.
 */
class DivProFeedParams(
    val orientation: Int = RecyclerView.HORIZONTAL,
    val innerOffset: Float = INNER_OFFSET_DEFAULT,
    val endOffset: Float = EXTERNAL_OFFSET_DEFAULT,
    val startOffset: Float = EXTERNAL_OFFSET_DEFAULT,
) {
    /**
     * Any orientation other than HORIZONTAL, VERTICAL included, counts as not horizontal.
     */
    val isHorizontal: Boolean
        get() = orientation == RecyclerView.HORIZONTAL
}

/**
 * Defaults give 8 between cells and 24 at each end of the scroll.
 */
private const val INNER_OFFSET_DEFAULT = 8f
private const val EXTERNAL_OFFSET_DEFAULT = 24f
