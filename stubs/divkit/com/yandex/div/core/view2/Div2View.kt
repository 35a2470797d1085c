/*
 * Stand-in for DivKit, which no reachable registry serves. The renderer is not rebuilt: Div2View is
 * a plain view for a card that shows the card's text (or its log id), hands a tap to the configured
 * DivActionHandler with the card's action, and reports the card's visibility actions to the
 * configured Div2Logger once it is shown.
 */
package com.yandex.div.core.view2

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.yandex.div.DivDataTag
import com.yandex.div.core.Div2Context
import com.yandex.div.core.DivPreloader
import com.yandex.div.core.DivViewFacade
import com.yandex.div.core.images.CachedBitmap
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.div.core.images.DivImageLoader
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div2.Div
import com.yandex.div2.DivData
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class Div2View(private val divContext: Div2Context) : FrameLayout(divContext), DivViewFacade {

    private val textView = TextView(divContext).apply { gravity = Gravity.CENTER }
    private var divData: DivData? = null
    private var shown = false

    override val expressionResolver = ExpressionResolver(divContext.divVariableController)
    override var divTag = DivDataTag("")
        private set

    val logId: String get() = divData?.logId ?: ""

    /** The text that the view shows. */
    val text: CharSequence get() = textView.text

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setData(data: DivData, tag: DivDataTag): Boolean {
        divData = data
        divTag = tag
        shown = false
        val divs = data.states.firstOrNull()?.div?.flatten().orEmpty()
        textView.text = divs.firstNotNullOfOrNull { it.text } ?: data.logId
        val action = divs.firstNotNullOfOrNull { it.action }
        setOnClickListener(action?.let {
            OnClickListener {
                divContext.divConfiguration.div2Logger.logClick(this, this, action)
                divContext.divConfiguration.actionHandler.handleAction(action, this)
            }
        })
        isClickable = action != null
        if (isAttachedToWindow) reportShown()
        // Always true in this stub, whereas DivKit's Div2View answers false when it could not bind
        // the data.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reportShown()
    }

    private fun reportShown() {
        val data = divData ?: return
        if (shown) return
        shown = true
        data.states.firstOrNull()?.div?.flatten().orEmpty().flatMap { it.visibilityActions }.forEach {
            divContext.divConfiguration.div2Logger.logViewShown(this, this, it)
        }
    }
}

/** Loads each image of a div and its children; the callback tells whether any failed. */
class DivImagePreloader(private val imageLoader: DivImageLoader) {

    fun preload(div: Div, callback: DivPreloader.Callback) {
        val urls = div.flatten().mapNotNull { it.imageUrl?.toString() }
        if (urls.isEmpty()) {
            callback.finish(false)
            return
        }
        val left = AtomicInteger(urls.size)
        val failed = AtomicBoolean(false)
        urls.forEach { url ->
            imageLoader.loadImage(url, object : DivImageDownloadCallback() {
                override fun onSuccess(cachedBitmap: CachedBitmap) = done()

                override fun onError() {
                    failed.set(true)
                    done()
                }

                private fun done() {
                    if (left.decrementAndGet() == 0) callback.finish(failed.get())
                }
            })
        }
    }
}
