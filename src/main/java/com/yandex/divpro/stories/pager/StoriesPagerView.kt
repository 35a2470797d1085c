/*
 * A FrameLayout that holds one page at a time and feeds every touch both to a GestureDetector and
 * to its children. It returns true, so it keeps receiving the whole gesture. A tap is split at one
 * third of the width into left and right. A drag's axis is fixed by its first scroll event and
 * reset on each touch-down, and listeners get the total offset from the touch-down point.
 * onGestureStart and onGestureEnd bracket each touch sequence.
 */
package com.yandex.divpro.stories.pager

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Shows one story page at a time and turns touches into gestures: a tap on the left third or on
 * the rest, and a drag along the axis it started on, as the distance from the touch-down point.
 * It sees every touch, also those that the page's views handle.
 */
class StoriesPagerView(context: Context) : FrameLayout(context) {

    /**
     * Listens to the gestures on the pager; every method does nothing by default.
     */
    interface GestureListener {
        fun onGestureStart() = Unit
        fun onGestureEnd() = Unit
        fun onClickLeft() = Unit
        fun onClickRight() = Unit
        fun onHorizontalScroll(distanceX: Float) = Unit
        fun onVerticalScroll(distanceY: Float) = Unit
    }

    /**
     * Every notification loop iterates a copy of this list, so listeners may add or remove
     * themselves while being notified.
     */
    private val listeners = mutableListOf<GestureListener>()
    /**
     * Null until the first scroll of a gesture decides the axis; the axis then holds until the
     * next touch-down.
     */
    private var horizontalDrag: Boolean? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // With a width of 900 px the boundary is 300, so a tap at x = 299 goes left and one at
            // x = 300 goes right.
            if (e.x < width / 3f) listeners.toList().forEach { it.onClickLeft() } else listeners.toList().forEach { it.onClickRight() }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // With no touch-down event there is no origin, so the scroll is ignored.
            val start = e1 ?: return false
            // Offsets are measured from the touch-down point; the per-event distanceX and
            // distanceY are unused. A finger moving from x = 500 to x = 380 gives dx = 120, which
            // is positive for a move left or up.
            val dx = start.x - e2.x
            val dy = start.y - e2.y
            // Equal offsets count as vertical. Once chosen, the axis holds for the rest of the
            // gesture, so a horizontal drag that curves upward still reports horizontal offsets.
            val horizontal = horizontalDrag ?: (abs(dx) > abs(dy)).also { horizontalDrag = it }
            listeners.toList().forEach { if (horizontal) it.onHorizontalScroll(dx) else it.onVerticalScroll(dy) }
            return true
        }
    })

    fun addGestureStateListener(listener: GestureListener) {
        listeners += listener
    }

    fun removeGestureStateListener(listener: GestureListener) {
        listeners -= listener
    }

    /** Shows the page in place of the one shown before. */
    fun setPage(page: View) {
        // A page that is already shown here is left as it is, with no remove and re-add.
        if (page.parent === this) return
        (page.parent as? ViewGroup)?.removeView(page)
        // A view can have only one parent, and addView throws otherwise, so the page is first
        // removed from its old parent. removeAllViews keeps a single page in the pager.
        removeAllViews()
        addView(page, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Reset before the detector sees the down event, so a new gesture picks its axis
            // afresh.
            horizontalDrag = null
            listeners.toList().forEach { it.onGestureStart() }
        }
        // The detector sees the event before the children, whether or not they handle it.
        detector.onTouchEvent(event)
        // The children's result is ignored. Returning true keeps the rest of the sequence coming
        // to this view even when no child takes the down event.
        super.dispatchTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Sent only after the children have handled the last event.
            listeners.toList().forEach { it.onGestureEnd() }
        }
        return true
    }
}
