/*
 * Draws a segmented progress bar of sausageCount rounded bars side by side, with the whole filled
 * bars in progressColor, the rest in color, and one bar partly filled over its base color. Every
 * public property calls invalidate on set, so any change causes a redraw. The constructor reads
 * the initial values from the SausagesProgressBar styleable attributes and falls back to small
 * pixel defaults. Measuring takes the width from the parent's spec but fixes the height at
 * sausageHeight.
 */
package com.yandex.divpro.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.yandex.divpro.core.R

internal class SausagesProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var cornerRadius: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var spacing: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var sausageHeight: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var sausageCount: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var color: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Counts whole filled bars plus a fraction of the next one; for example, 2.5 fills two bars
     * and half of the third.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var progressColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val rect = RectF()

    init {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.SausagesProgressBar, defStyleAttr, 0)
        with(array) {
            cornerRadius = getDimensionPixelSize(
                R.styleable.SausagesProgressBar_corner_radius,
                DEFAULT_CORNER_RADIUS
            )
            spacing = getDimensionPixelSize(
                R.styleable.SausagesProgressBar_spacing,
                DEFAULT_SPACING
            )
            sausageHeight = getDimensionPixelSize(
                R.styleable.SausagesProgressBar_sausage_height,
                DEFAULT_SAUSAGE_HEIGHT
            )
            // Missing color attributes default to 0, which is fully transparent in ARGB.
            color = getColor(
                R.styleable.SausagesProgressBar_color,
                0
            )
            progress = getFloat(
                R.styleable.SausagesProgressBar_progress,
                0f
            )
            progressColor = getColor(
                R.styleable.SausagesProgressBar_progress_color,
                0
            )
        }
        array.recycle()
    }

    /**
     * Ignores the height spec and both spec modes, so the view is exactly sausageHeight tall and
     * as wide as the size given in the width spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = sausageHeight
        setMeasuredDimension(width, height)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        if (sausageCount == 0)
            return

        // Uses integer division, so leftover pixels stay empty at the right end; for example,
        // width 100, three bars and spacing 4 give (100 - 8) / 3 = 30, leaving 2 px unused.
        val sausageWidth = (width - (sausageCount - 1) * spacing) / sausageCount
        var x = 0
        val progressInt = progress.toInt()
        for (i in 0 until sausageCount) {
            if (i < progressInt)
                paint.color = progressColor
            else
                paint.color = color
            // Because onMeasure sets the height to sausageHeight, y is normally 0; it only centers
            // the bars when the layout forces a different height.
            val y = (height - sausageHeight) / 2
            rect.set(x.toFloat(), y.toFloat(), (x + sausageWidth).toFloat(), (sausageHeight + y).toFloat())
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
            // The current sausage is partly filled by the fractional part of the progress.
            if (i == progressInt) {
                paint.color = progressColor
                // progress % 1 is the fractional part; with progress 2.5 and bar width 30, the
                // third bar (index 2) gets a 15 px filled rect drawn over its base color.
                val sausageProgressDelta = (sausageWidth * (progress % 1)).toInt()
                rect.set(
                    x.toFloat(),
                    y.toFloat(),
                    (sausageProgressDelta + x).toFloat(),
                    (y + sausageHeight).toFloat()
                )
                canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
            }
            x += sausageWidth + spacing
        }
    }
}

/**
 * These fallbacks are pixels, not dp, because getDimensionPixelSize returns its default unchanged.
 */
private const val DEFAULT_SAUSAGE_HEIGHT = 4

private const val DEFAULT_SPACING = 4

private const val DEFAULT_CORNER_RADIUS = 4
