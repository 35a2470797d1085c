/*
 * Scans received screens on each notify call and tells registered observers what content is
 * available: whether any available screen can show on start, plus the event ids, URLs and widget
 * place ids from available screens and widgets. ConditionsChecker makes every availability
 * decision. Results gather in sets that are created on first use and cleared at the start of each
 * pass. Each observer then gets onStart at most once, then onEvent, onUrl and onWidgets, each only
 * when its set is non-empty.
 */
package com.yandex.divpro.core

import android.net.Uri

import com.yandex.divpro.ContentReceivedObserver
import com.yandex.divpro.model.Screen
import com.yandex.divpro.model.ScreenBase
import com.yandex.divpro.model.ShowTrigger
import com.yandex.divpro.model.Widget
import com.yandex.divpro.repository.ConditionsChecker

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ContentReceivedNotifier @Inject constructor(
    private val conditionsChecker: ConditionsChecker,
) {
    /**
     * Null until the first addObserver. notify does nothing while this is null or empty.
     */
    private var observers: MutableSet<ContentReceivedObserver>? = null

    private var onStart: Boolean = false
    private var eventIds: MutableSet<String>? = null
    private var urls: MutableSet<Uri>? = null
    private var widgetsPlaceId: MutableSet<String>? = null

    internal fun notify(screens: List<Screen>?) {
        val observers = this.observers ?: return
        if (observers.isEmpty()) {
            return
        }
        if (screens == null) {
            return
        }
        // Resets state so the results reflect only this screens list. The sets persist between
        // calls and are only cleared here.
        onStart = false
        eventIds?.clear()
        urls?.clear()
        widgetsPlaceId?.clear()
        screens.forEach(::addIfAvailable)
        if (onStart) {
            observers.forEach { target -> target.onStart() }
        }
        // Each set is delivered whole, so event ids a, a and b from three screens reach each
        // observer once as {a, b}.
        notifyIfNotEmpty(eventIds) { target, value -> target.onEvent(value) }
        notifyIfNotEmpty(urls) { target, value -> target.onUrl(value) }
        notifyIfNotEmpty(widgetsPlaceId) { target, value -> target.onWidgets(value) }
    }

    private fun addIfAvailable(screen: Screen) {
        when (screen) {
            is Screen.FullscreenCase -> {
                addIfAvailable(screen.value, screen.value.triggers)
            }

            is Screen.StoryCase -> {
                addIfAvailable(screen.value, screen.value.triggers)
            }

            is Screen.Flex -> {
                addIfAvailable(screen.value, screen.value.triggers)
            }

            is Screen.WidgetCase -> {
                addIfAvailable(screen.value)
            }
        }
    }

    private fun addIfAvailable(screen: ScreenBase, triggers: List<ShowTrigger>) {
        // All triggers of an unavailable screen are ignored.
        if (!conditionsChecker.checkScreenAvailability(screen)) {
            return
        }
        triggers.forEach { addIfAvailable(it, screen) }
    }

    private fun addIfAvailable(trigger: ShowTrigger, screen: ScreenBase) {
        when (trigger) {
            is ShowTrigger.OnStart -> {
                addIfAvailableOnStart(screen)
            }

            is ShowTrigger.OnEvent -> {
                // addOrCreate returns a set only when the field was null, and that new set is then
                // stored in the field.
                addOrCreate(eventIds, trigger.value.eventId)?.let { eventIds = it }
            }

            is ShowTrigger.OnUrl -> {
                addOrCreate(urls, trigger.value.url)?.let { urls = it }
            }
        }
    }

    private fun addIfAvailableOnStart(screen: ScreenBase) {
        // Once one screen qualifies, later OnStart triggers skip the canShowOnStart check.
        if (onStart) {
            return
        }
        if (conditionsChecker.canShowOnStart(screen)) {
            onStart = true
        }
    }

    // Returns a new set when [set] is null; otherwise adds to it and returns null.
    private fun <T : Any> addOrCreate(set: MutableSet<T>?, value: T): MutableSet<T>? {
        if (set == null) {
            return mutableSetOf(value)
        }
        set.add(value)
        return null
    }

    private fun addIfAvailable(widget: Widget) {
        if (!conditionsChecker.checkWidgetAvailability(widget)) {
            return
        }
        addOrCreate(widgetsPlaceId, widget.placeId)?.let { widgetsPlaceId = it }
    }

    private inline fun <T> notifyIfNotEmpty(set: Set<T>?, block: (observer: ContentReceivedObserver, value: Set<T>) -> Unit) {
        if (!set.isNullOrEmpty()) {
            // Each observer gets its own copy, so the clear on the next notify does not change
            // what it received.
            observers?.forEach { target -> block(target, set.toSet()) }
        }
    }

    /**
     * Adding the same observer twice has no effect, since observers is a set.
     */
    fun addObserver(observer: ContentReceivedObserver) {
        addOrCreate(observers, observer)?.let { observers = it }
    }

    fun removeObserver(observer: ContentReceivedObserver) {
        observers?.remove(observer)
    }
}
