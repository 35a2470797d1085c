/*
 * Stand-in for DivKit, which no reachable registry serves: the configuration and the context of
 * the card views, action handling, logging, variables and preloading.
 */
package com.yandex.div.core

import android.content.ContextWrapper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.yandex.div.core.downloader.DivDownloader
import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.core.font.DivTypefaceProvider
import com.yandex.div.core.images.DivImageLoader
import com.yandex.div.core.player.DivPlayerFactory
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.DivImagePreloader
import com.yandex.div.data.Variable
import com.yandex.div.DivDataTag
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div2.Div
import com.yandex.div2.DivAction
import com.yandex.div2.DivVisibilityAction

/** What a card view offers to the action handler. */
interface DivViewFacade {
    val expressionResolver: ExpressionResolver
    val divTag: DivDataTag
}

/** Handles the actions of the cards; the base handles none. */
open class DivActionHandler {
    /**
     * Always returns false in this stub, whereas DivKit's own DivActionHandler handles its
     * built-in div-action scheme actions itself and returns true for them.
     */
    open fun handleAction(action: DivAction, view: DivViewFacade): Boolean = false

    open fun handleAction(action: DivAction, view: DivViewFacade, actionUid: String): Boolean = handleAction(action, view)
}

interface Div2Logger {
    fun logClick(divView: Div2View, view: View, action: DivAction) = Unit

    fun logViewShown(divView: Div2View, view: View, visibilityAction: DivVisibilityAction) = Unit
}

class DivConfiguration private constructor(builder: Builder) {
    val imageLoader: DivImageLoader = builder.imageLoader
    val actionHandler: DivActionHandler = builder.actionHandler
    val div2Logger: Div2Logger = builder.div2Logger
    val divDownloader: DivDownloader? = builder.divDownloader
    val extensionHandlers: List<DivExtensionHandler> = builder.extensions.toList()

    class Builder(internal val imageLoader: DivImageLoader) {
        internal var actionHandler = DivActionHandler()
        internal var div2Logger: Div2Logger = object : Div2Logger {}
        internal var divDownloader: DivDownloader? = null
        internal val extensions = mutableListOf<DivExtensionHandler>()

        fun actionHandler(handler: DivActionHandler) = apply { actionHandler = handler }
        fun div2Logger(logger: Div2Logger) = apply { div2Logger = logger }
        fun enableLongtapActionsPassingToChild() = this
        // This builder method and the other ones here that only return this drop their argument in
        // this stub. DivKit's builder keeps the typeface providers, hyphenation, visual errors,
        // player factory and long-tap setting for its renderer.
        fun typefaceProvider(provider: DivTypefaceProvider) = this
        fun additionalTypefaceProviders(providers: Map<String, DivTypefaceProvider>) = this
        fun divDownloader(downloader: DivDownloader) = apply { divDownloader = downloader }
        fun supportHyphenation(enabled: Boolean) = this
        fun visualErrorsEnabled(enabled: Boolean) = this
        fun divPlayerFactory(factory: DivPlayerFactory) = this
        fun extension(handler: DivExtensionHandler) = apply { extensions.add(handler) }
        fun build() = DivConfiguration(this)
    }
}

/** The variables that the cards of a context read. */
class DivVariableController {
    private val variables = linkedMapOf<String, Variable>()

    @Synchronized
    fun declare(vararg variable: Variable) {
        variable.forEach {
            require(it.name !in variables) { "Variable ${it.name} is already declared" }
            variables[it.name] = it
        }
    }

    @Synchronized
    fun putOrUpdate(variable: Variable) {
        variables[variable.name] = variable
    }

    @Synchronized
    fun get(name: String): Variable? = variables[name]
}

class Div2Context(
    baseContext: ComponentActivity,
    val divConfiguration: DivConfiguration,
    owner: LifecycleOwner? = null,
) : ContextWrapper(baseContext) {
    val divVariableController = DivVariableController()
}

/** Loads the images of a div and its children ahead of showing it. */
class DivPreloader(private val imagePreloader: DivImagePreloader, extensionHandlers: List<DivExtensionHandler>) {

    fun interface Callback {
        fun finish(hasErrors: Boolean)
    }

    fun preload(div: Div, resolver: ExpressionResolver, callback: Callback) = imagePreloader.preload(div, callback)
}
