/*
 * Keeps the div variable "theme" in line with a chosen theme, either fixed light or dark, or
 * following the system night mode. When the mode is SYSTEM, a configuration listener is registered
 * on the activity and rewrites the variable when night mode changes. setTheme moves between modes
 * by adding or removing that listener.
 */
package com.yandex.divpro.core

import android.content.res.Configuration
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.activity.ComponentActivity
import androidx.core.util.Consumer
import com.yandex.div.core.Div2Context
import com.yandex.div.data.Variable
import com.yandex.divpro.ActivityScopeParams
import com.yandex.divpro.DivProTheme
import com.yandex.divpro.di.ViewScope
import javax.inject.Inject

/**
 * Controller for set default theme and subscribe to system theme changes if needed
 */
@ViewScope
internal class ThemeController @Inject constructor(
    params: ActivityScopeParams,
    divContext: Div2Context,
    private val activity: ComponentActivity,
) {

    private var _systemThemeChangeListener: Consumer<Configuration>? = null

    /**
     * The listener is created once and cached, so the same instance is added and removed; a new
     * instance would not match in removeOnConfigurationChangedListener.
     */
    private val systemThemeChangeListener: Consumer<Configuration>
        get() {
            val listener = _systemThemeChangeListener ?: Consumer<Configuration> { variable.updateTheme(it) }
            _systemThemeChangeListener = listener
            return listener
        }

    private var currentTheme: DivProTheme = params.theme
    /**
     * currentTheme and the cached listener field must be initialized above this block, because it
     * reads both when the mode is SYSTEM.
     */
    private val variable = run {
        val theme = when (currentTheme) {
            DivProTheme.SYSTEM -> {
                activity.addOnConfigurationChangedListener(systemThemeChangeListener)
                getConfiguration().getTheme()
            }
            DivProTheme.LIGHT,
            DivProTheme.DARK -> currentTheme
        }
        Variable.StringVariable(VARIABLE_NAME, theme.value)
    }

    init {
        divContext.divVariableController.declare(variable)
    }

    private fun Variable.StringVariable.updateTheme(configuration: Configuration) {
        setTheme(configuration.getTheme())
    }

    private fun Variable.StringVariable.setTheme(theme: DivProTheme) {
        // The variable is set only when the value differs, which avoids extra updates on unrelated
        // configuration changes.
        if (value != theme.value) {
            set(theme.value)
        }
    }

    private fun Configuration.getTheme() = if (isDarkTheme()) DivProTheme.DARK else DivProTheme.LIGHT

    /**
     * Only the night bits of uiMode are compared, so other uiMode flags do not affect the result.
     */
    private fun Configuration.isDarkTheme() = (uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES

    private fun getConfiguration(): Configuration = activity.resources.configuration

    fun setTheme(theme: DivProTheme) {
        if (theme == currentTheme) return

        // Leaving SYSTEM fixes the value and stops listening; entering SYSTEM first syncs with the
        // current configuration and then listens.
        if (currentTheme == DivProTheme.SYSTEM) {
            variable.set(theme.value)
            activity.removeOnConfigurationChangedListener(systemThemeChangeListener)
        } else if (theme == DivProTheme.SYSTEM) {
            variable.updateTheme(getConfiguration())
            activity.addOnConfigurationChangedListener(systemThemeChangeListener)
        } else {
            variable.set(theme.value)
        }

        currentTheme = theme
    }
}

private const val VARIABLE_NAME = "theme"
