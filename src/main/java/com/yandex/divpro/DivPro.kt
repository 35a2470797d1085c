/*
 * Entry point that builds one dependency graph from the application, params, a coroutine scope and
 * optional flex and lottie, then routes host calls into it. Widgets, flags, observers and requests
 * use only that graph. Screens and feeds also need a per-activity view component, which exists
 * only while an activity is set and not yet destroyed. An instance built from an application needs
 * setActivity before onStart, onEvent, onUrl or getWidgetsFeed can show anything. A theme passed
 * to setTheme is kept and applied to each later activity.
 */
package com.yandex.divpro

import android.app.Application
import android.net.Uri
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yandex.div.core.Div2Context
import com.yandex.div.internal.KLog
import com.yandex.div.internal.Log
import com.yandex.divpro.core.DivProTrigger
import com.yandex.divpro.flex.DivProFlex
import com.yandex.divpro.flex.DivProFlexActivityDependencies
import com.yandex.divpro.flex.DivProFlexDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The primary constructor is private, so only the two public constructors below reach it;
 * createdFromActivity records which one was used and decides whether setActivity may swap
 * activities.
 */
class DivPro private constructor(
    application: Application,
    params: DivProParams,
    scope: CoroutineScope,
    private val flex: DivProFlex?,
    lottie: DivProLottie?,
    private val createdFromActivity : Boolean,
) {
    /**
     * Null until setTheme is called; once set it takes precedence over the theme in each new
     * activity's params.
     */
    private var currentTheme: DivProTheme? = null
    /**
     * Non-null only between setNewActivity and the destroy of that activity; every screen and feed
     * entry point reads it first.
     */
    private var viewComponent: ViewComponent? = null

    /**
     * Bound into the graph as an instance, so later writes from updateFlags go to the same object
     * the graph was given.
     */
    private val paramsOverride = DivProParamsOverride()
    /**
     * Built once per DivPro, before the init block runs, because init reads the http builder,
     * scheduler, catcher and repository from it.
     */
    private val component: DivProComponent = DaggerDivProComponent.builder()
        .application(application)
        .coroutineScope(scope)
        .params(params)
        .paramsOverride(paramsOverride)
        .divProFlex(flex)
        .divProLottie(lottie)
        .build()

    internal val reporter = component.histogramReporter

    /**
     * Runs on a Main-dispatcher scope that no lifecycle cancels, and leaves the activity unset, so
     * setActivity is allowed later.
     */
    constructor(
        application: Application,
        params: DivProParams,
        flex: DivProFlex? = null,
        lottie: DivProLottie? = null,
    ): this (
        application = application,
        params = params,
        scope = CoroutineScope(Dispatchers.Main),
        flex = flex,
        lottie = lottie,
        false
    )

    /**
     * Uses the activity's lifecycleScope, so graph work scoped to it stops when the activity is
     * destroyed; the body runs after the init block, so the view component is built from a fully
     * set-up graph.
     */
    constructor(
        activity: ComponentActivity,
        activityScopeParams: ActivityScopeParams = ActivityScopeParams(),
        params: DivProParams,
        flex: DivProFlex? = null,
        lottie: DivProLottie? = null,
    ) : this(
        application = activity.application,
        params = params,
        scope = activity.lifecycleScope,
        flex = flex,
        lottie = lottie,
        true
    ) {
        setNewActivity(activity, activityScopeParams)
    }

    init {
        // Flex gets the graph's http builder before any request can start below.
        flex?.init(
            DivProFlexDependencies(
                httpClientBuilder = component.httpClientBuilder
            )
        )

        // Otherwise nothing is requested until the host calls onRequestsAllowed or updateFlags
        // with scheduleRequestImmediately.
        if (params.requestImmediatelyAfterInit) {
            onRequestsAllowed()
        }

        component.cyclicErrorsCatcher.onDivProInit()
        component.repository.warmUp()

        // Sets the shared Log flag off, so the error prints in this class stay silent unless
        // Log.isEnabled is turned on again afterwards.
        Log.isEnabled = false
    }

    fun onRequestsAllowed() {
        component.requestScheduler.requestData()
    }

    /**
     * For an activity-created instance the call only logs and keeps the original activity.
     */
    fun setActivity(newActivity: ComponentActivity, params: ActivityScopeParams = ActivityScopeParams()) {
        if (createdFromActivity) {
            if (Log.isEnabled) {
                KLog.print(android.util.Log.ERROR, TAG, "Unable to change activity when DivPro is created from activity context.")
            }
        } else {
            setNewActivity(newActivity, params)
        }
    }

    private fun setNewActivity(newActivity: ComponentActivity, params: ActivityScopeParams) {
        // Each activity gets a fresh view component from the graph's builder; the previous one is
        // dropped when viewComponent is overwritten below.
        val viewComponent = component.viewComponent
            .activity(newActivity)
            .activityParams(params)
            .build()

        // Example: setTheme(dark) earlier and params.theme light gives dark; with no earlier
        // setTheme it gives light.
        viewComponent.divProThemeController.setTheme(currentTheme ?: params.theme)

        (newActivity as? FragmentActivity)?.let { fragmentActivity ->
            flex?.setActivity(
                fragmentActivity,
                DivProFlexActivityDependencies(
                    divConfiguration = viewComponent.divConfiguration
                )
            )
        }

        this.viewComponent = viewComponent

        // Clearing the view component on destroy stops it from holding the dead activity. Until
        // another activity is set, screen and feed calls log and return, and getDiv2Context
        // returns null. An activity that was already replaced leaves its successor's alone.
        newActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (this@DivPro.viewComponent !== viewComponent) return
                flex?.cleanActivityReferences()
                this@DivPro.viewComponent = null
            }
        })
    }

    /**
     * Stored even with no activity set, so the next setNewActivity applies it.
     */
    fun setTheme(theme: DivProTheme) {
        this.currentTheme = theme
        viewComponent?.divProThemeController?.setTheme(theme)
    }

    fun onStart() {
        showScreen(DivProTrigger.OnStart)
    }

    fun onEvent(eventId: String) {
        showScreen(DivProTrigger.OnEvent(eventId))
    }

    fun onUrl(url: Uri) {
        showScreen(DivProTrigger.OnUrl(url))
    }

    /**
     * Needs an activity; returns null and logs when none is set or the last one was destroyed.
     */
    fun getDiv2Context(): Div2Context? = viewComponent?.div2Context ?: run {
        if (Log.isEnabled) {
            KLog.print(android.util.Log.ERROR, TAG, "Activity is not set.")
        }
        return null
    }

    /**
     * Does not need an activity: the flow is returned at once holding an empty list and is filled
     * when the repository delivers data.
     */
    fun getWidgets(
        placeId: String = "",
        fallbackToLocalData: Boolean = false,
    ): StateFlow<List<DivProWidget>> {
        reporter.onGetWidgetsTriggered()

        val output = MutableStateFlow<List<DivProWidget>>(listOf())
        component.repository.doOnWidgetData(placeId, fallbackToLocalData) { divData ->
            component.widgetsController.createWidgets(output, divData)
            // Empty data is still passed to createWidgets, and only the reported outcome differs.
            if (divData.isEmpty()) {
                reporter.onGetWidgetsCancelled()
            } else {
                reporter.onReturnWidgets()
            }
        }
        return output
    }

    /**
     * The callback always receives a view once data arrives, even for empty data, but is never
     * called when no activity is set.
     */
    fun getWidgetsFeed(
        placeId: String = "",
        params: DivProFeedParams = DivProFeedParams(),
        fallbackToLocalData: Boolean = false,
        callback: (ViewGroup) -> Unit,
    ) {
        // The view component is captured now, so the feed is built with this activity's factory
        // even if another activity is set before data arrives.
        val viewComponent = viewComponent ?: run {
            if (Log.isEnabled) {
                KLog.print(android.util.Log.ERROR, TAG, "Unable to create widgets feed when Activity is not set.")
            }
            return
        }

        reporter.onGetWidgetsFeedTriggered()

        component.repository.doOnWidgetData(placeId, fallbackToLocalData) { divData ->
            val view = viewComponent.widgetsFeedFactory.create(
                data = divData,
                params = params,
            )
            if (divData.isEmpty()) {
                reporter.onGetWidgetsFeedCancelled()
            } else {
                reporter.onReturnWidgetsFeed()
            }
            callback(view)
        }
    }

    /**
     * Only replaces the override flags; without scheduleRequestImmediately they take effect on the
     * next request made by other means.
     */
    fun updateFlags(flags: Array<String>, scheduleRequestImmediately: Boolean = false) {
        paramsOverride.flags = flags
        if (scheduleRequestImmediately) {
            component.requestScheduler.requestData()
        }
    }

    /**
     * Defaults to the current wall-clock time in milliseconds.
     */
    fun setScreenShownOnStart(fullscreenShownTime: Long = System.currentTimeMillis()) {
        component.conditionRepository.setLastTimeShownOnStart(fullscreenShownTime)
    }

    fun addContentObserver(observer: ContentReceivedObserver) {
        component.contentReceivedNotifier.addObserver(observer)
    }

    fun removeContentObserver(observer: ContentReceivedObserver) {
        component.contentReceivedNotifier.removeObserver(observer)
    }

    /**
     * Like the feed, the view component is captured before the asynchronous data lookup, and the
     * call is a logged no-op without an activity.
     */
    private fun showScreen(trigger: DivProTrigger) {
        val viewComponent = viewComponent ?: run {
            if (Log.isEnabled) {
                KLog.print(android.util.Log.ERROR, TAG, "Unable to show DivPro screen when Activity is not set.")
            }
            return
        }
        reporter.onShowScreenTriggered()
        // Told about each attempt before data is looked up, matching onDivProInit in the init
        // block.
        component.cyclicErrorsCatcher.onAttemptToShowScreen()
        component.repository.doOnData(trigger) { divData ->
            viewComponent.screenController.showScreen(divData, trigger)
        }
    }

    private companion object {
        @Deprecated("Will be deleted in future")
        const val TAG = "DivPro"
    }
}
