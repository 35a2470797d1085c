/*
 * Shows the stories one at a time through the adapter, scroller, transformer and pager view. A
 * move first animates the current page away; only in onEnd does show make the target current,
 * reset its transform, put its view in the pager and start it. Moves are refused while a scroll
 * runs. setFinishListener must come before start, because an empty list finishes at once.
 */
package com.yandex.divpro.stories.pager

import com.yandex.divpro.di.stories.StoriesScope
import javax.inject.Inject

/**
 * Moves between the stories of the pager: back from the first story is refused, and forward past
 * the last one finishes the stories.
 */
@StoriesScope
class StoriesPagerViewController @Inject constructor(
    private val viewProvider: StoriesPagerViewProvider,
    private val adapter: StoriesPagerAdapter,
    private val transformer: StoriesPagerTransformer,
    private val scroller: StoriesPagerScroller,
) {
    private var finishListener: (() -> Unit)? = null
    /**
     * Changed only in show, when a move ends, so during the animation it still names the outgoing
     * story.
     */
    private var position = 0

    fun setFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun start() {
        // With no stories, the finish listener is called right away and no page is shown.
        if (adapter.count > 0) show(0) else finishListener?.invoke()
    }

    /** Goes to the previous story; false when there is none. */
    fun prevStory(): Boolean {
        // Also refused while a move runs, so quick taps do not stack moves.
        if (position == 0 || scroller.isScrollInProgress) return false
        moveTo(position - 1)
        return true
    }

    fun nextStory() {
        if (scroller.isScrollInProgress) return
        // With 3 stories at position 2, 2 + 1 >= 3 finishes instead of moving, and position stays
        // 2.
        if (position + 1 >= adapter.count) finishListener?.invoke() else moveTo(position + 1)
    }

    private fun moveTo(target: Int) {
        // A forward move slides the current page left: for a page 1080 px wide at fraction 0.5,
        // translationX is -540 and the scale is 0.9.
        val direction = if (target > position) -1f else 1f
        scroller.scroll({ page, fraction -> transformer.transformPage(page, direction * fraction) }) { show(target) }
    }

    /** Shows the story at the target in its place, undoing a move that a page was left in. */
    private fun show(target: Int) {
        position = target
        val page = adapter.select(target)
        // The cached page may still hold the offset and scale it was left with when it was moved
        // away, so it is reset before it is shown.
        transformer.transformPage(page, 0f)
        viewProvider.pagerView.setPage(page)
        // Runs after setPage, so the story starts with its view already in the pager.
        adapter.showSelected()
    }
}
