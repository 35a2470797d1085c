package com.yandex.divpro.stories.pager

/**
 * Moves between the stories of the pager: back from the first story is refused, and forward past
 * the last one finishes the stories.
 */
class StoriesPagerViewController(
    private val viewProvider: StoriesPagerViewProvider,
    private val adapter: StoriesPagerAdapter,
    private val transformer: StoriesPagerTransformer,
    private val scroller: StoriesPagerScroller,
) {
    private var finishListener: (() -> Unit)? = null
    private var position = 0

    fun setFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun start() {
        if (adapter.count > 0) show(0) else finishListener?.invoke()
    }

    /** Goes to the previous story; false when there is none. */
    fun prevStory(): Boolean {
        if (position == 0 || scroller.isScrollInProgress) return false
        moveTo(position - 1)
        return true
    }

    fun nextStory() {
        if (scroller.isScrollInProgress) return
        if (position + 1 >= adapter.count) finishListener?.invoke() else moveTo(position + 1)
    }

    private fun moveTo(target: Int) {
        val page = viewProvider.pagerView.getChildAt(0)
        val direction = if (target > position) -1f else 1f
        scroller.scroll({ fraction -> page?.let { transformer.transformPage(it, direction * fraction) } }) { show(target) }
    }

    private fun show(target: Int) {
        position = target
        viewProvider.pagerView.setPage(adapter.select(target))
        adapter.showSelected()
    }
}
