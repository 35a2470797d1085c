/*
 * Overlays a full-screen view on the activity's decor view and publishes the window's safe-area
 * insets, in dp, as div variables. showScreen adds the view above its siblings, makes it consume
 * all touches, forces portrait when the activity handles configuration changes itself, and
 * registers a back callback. hide removes the view and that callback and writes the saved
 * orientation back, so it undoes one showScreen. applyInsetsAndDoAfter can run at any time: it
 * waits for a decor view and for insets if either is missing, then runs its callback once the
 * variables are set.
 */
package com.yandex.divpro.core

import android.content.pm.ActivityInfo.CONFIG_ORIENTATION
import android.content.pm.ActivityInfo.CONFIG_SCREEN_LAYOUT
import android.content.pm.ActivityInfo.CONFIG_SCREEN_SIZE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.yandex.div.core.Div2Context
import com.yandex.div.data.Variable
import com.yandex.divpro.ScreenEventListener
import com.yandex.divpro.di.ViewScope
import com.yandex.divpro.utils.hideKeyboard
import com.yandex.divpro.utils.navBarHeight
import com.yandex.divpro.utils.supportLightNavigationBar
import javax.inject.Inject

/**
 * Controller to provide correct UI for showing screens
 */
@ViewScope
internal class ScreenVisibilityController @Inject constructor(
    private val activity: ComponentActivity,
    private val divContext: Div2Context,
    private val screenEventListener: ScreenEventListener?,
) {

    /**
     * Both safe-area variables start at 0.0 so layouts can refer to them before insets arrive;
     * applyInsets later overwrites them with putOrUpdate.
     */
    init {
        with(divContext.divVariableController) {
            declare(
                Variable.DoubleVariable(VARIABLE_SAFE_AREA_TOP, 0.0),
                Variable.DoubleVariable(VARIABLE_SAFE_AREA_BOTTOM, 0.0)
            )
        }
    }

    private var backListener: (() -> Unit)? = null
    private var onBackPressedCallback: OnBackPressedCallback? = null
    /**
     * Holds the orientation captured by the last lockOrientation, or the one at construction, and
     * hide writes it back to the activity.
     */
    private var orientation: Int = activity.requestedOrientation

    fun setBackListener(listener: () -> Unit) {
        backListener = listener
    }

    /**
     * Show screens on decor view of activity
     * @return a [Boolean], that mean, was the screen showed
     */
    fun showScreen(view: View): Boolean {
        activity.hideKeyboard()

        // Without a decor view nothing is added, the orientation is left alone and false is
        // returned.
        val container = activity.getContainer() ?: return false

        lockOrientation()

        // A z of 100 draws the screen above decor children that keep the default z.
        view.z = 100f
        // Without light navigation bar support the bottom padding keeps content clear of the bar;
        // with it, the bottom gap is exposed through safe_area_bottom instead.
        if (!supportLightNavigationBar) {
            view.setPadding(0, 0, 0, activity.navBarHeight())
        }

        // Returning true consumes every touch, so nothing beneath the overlay reacts.
        view.setOnTouchListener { v, event -> true }
        // The tag lets hide find this view in the decor view.
        view.tag = SHOWING_SCREEN_TAG
        container.addView(view, MATCH_PARENT, MATCH_PARENT)

        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The screen listener gets the first chance; backListener runs only if it returns
                // false or is absent.
                val isBackIntercepted = screenEventListener?.onBackPressed() ?: false
                if (!isBackIntercepted) backListener?.invoke()
            }
        }
        activity.onBackPressedDispatcher.addCallback(onBackPressedCallback!!)

        return true
    }

    private fun ComponentActivity.getContainer() = window?.decorView as? ViewGroup

    fun applyInsetsAndDoAfter(callback: () -> Unit) {
        val container = activity.getContainer()
        if (container == null) {
            // If there is no decor view yet, the whole call is retried once the lifecycle reaches
            // RESUMED.
            activity.lifecycleScope.launchWhenResumed { this@ScreenVisibilityController.applyInsetsAndDoAfter(callback) }
            return
        }

        val rootWindowInsets = container.rootWindowInsets
        // Insets are null while the container is not attached, so the code waits for the next
        // inset dispatch.
        if (rootWindowInsets == null) {
            // isApplied makes the listener apply insets and run the callback only once, although
            // it stays installed; if the insets cannot be converted, it waits for a later
            // dispatch.
            var isApplied = false
            ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
                if (isApplied) return@setOnApplyWindowInsetsListener insets
                val windowInsets = insets.toWindowInsets()
                if (windowInsets != null) {
                    applyInsets(windowInsets)
                    callback()
                    isApplied = true
                }
                insets
            }
            ViewCompat.requestApplyInsets(container)
        } else {
            applyInsets(rootWindowInsets)
            callback()
        }
    }

    private fun applyInsets(windowInsets: WindowInsets) {
        with(divContext.divVariableController) {
            val topInsets = windowInsets.systemWindowInsetTop
            putOrUpdate(Variable.DoubleVariable(VARIABLE_SAFE_AREA_TOP, topInsets.getPxToDp()))
            if (supportLightNavigationBar) {
                val bottomInsets = activity.navBarHeight()
                putOrUpdate(Variable.DoubleVariable(VARIABLE_SAFE_AREA_BOTTOM, bottomInsets.getPxToDp()))
            }
        }
    }

    /**
     * For example, 72 px at a density of 3.0 gives 24.0 dp.
     */
    private fun Int.getPxToDp(): Double = this.toDouble() / activity.resources.displayMetrics.density

    private fun lockOrientation() {
        // The orientation is forced only when the activity declares that it handles these changes
        // itself, so the activity is not recreated.
        if (!canChangeOrientation) return

        orientation = activity.requestedOrientation
        // Portrait is already in place, so no change is requested.
        if (orientation == SCREEN_ORIENTATION_PORTRAIT) return
        activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * True when the activity handles orientation, screen layout and screen size changes itself
     */
    private val canChangeOrientation: Boolean
        get() {
            val info = activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_ACTIVITIES)
            val config = info.configChanges
            // All three configChanges bits from the manifest must be set.
            return config and CONFIG_ORIENTATION != 0 &&
                    config and CONFIG_SCREEN_SIZE != 0 &&
                    config and CONFIG_SCREEN_LAYOUT != 0
        }

    fun hide(showingView: View) {
        // The tagged view in the decor view is preferred over the argument; if the chosen view has
        // no parent, the method returns before touching the callback or the orientation.
        val viewToRemove = activity.getContainer()?.findViewWithTag<View>(SHOWING_SCREEN_TAG) ?: showingView
        val parent = viewToRemove.parent as? ViewGroup ?: return
        parent.removeView(viewToRemove)

        // A disabled callback no longer intercepts back presses, and removing it lets the dispatcher
        // drop it, so callbacks do not pile up over repeated shows.
        onBackPressedCallback?.isEnabled = false
        onBackPressedCallback?.remove()
        onBackPressedCallback = null

        unlockOrientation()
    }

    private fun unlockOrientation() {
        activity.requestedOrientation = orientation
    }
}

private const val SHOWING_SCREEN_TAG = "SHOWING_SCREEN_TAG"

private const val VARIABLE_SAFE_AREA_TOP = "safe_area_top"

private const val VARIABLE_SAFE_AREA_BOTTOM = "safe_area_bottom"
