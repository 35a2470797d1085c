/*
 * Persists, in three SharedPreferences files per app key, the state that display conditions are
 * checked against: config values and bookkeeping flags, per-screen show counters, and the ids of
 * closed widgets. Every write goes through apply(), so reads see the new value at once while the
 * disk write happens in the background. Counters and flags change only through the explicit
 * increment, mark and reset methods.
 */
package com.yandex.divpro.repository

import android.content.Context
import com.yandex.divpro.DivProParams
import com.yandex.divpro.model.DivProConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ConditionsRepository @Inject constructor(
    context: Context,
    params: DivProParams,
) {
    // The config values live in the file named after shown screens, and the shown screen counters in the config file.
    private val configPrefs =
        context.getSharedPreferences("$SHOWN_SCREENS_PREFS-${params.appKey}", Context.MODE_PRIVATE)
    /**
     * Holds one Int per screen, keyed by the shown-screen prefix plus the screen id.
     */
    private val shownScreensPrefs =
        context.getSharedPreferences("$CONFIG_PREFS-${params.appKey}", Context.MODE_PRIVATE)
    /**
     * Only the keys matter in this file: each closed widget id is a key, and its Boolean value is
     * never read.
     */
    private val closedWidgetsPrefs =
        context.getSharedPreferences("$CLOSED_WIDGETS-${params.appKey}", Context.MODE_PRIVATE)

    /**
     * The value is in seconds and stays 0 until a config has been saved.
     */
    val intervalBetweenShowingOnStart: Long
        get() = configPrefs.getLong(KEY_INTERVAL_BETWEEN_SHOWING_ON_START, 0L)

    val serverDataReceived: Boolean
        get() = configPrefs.getBoolean(KEY_SERVER_RESPONSE_RECEIVED, false)

    /**
     * Saving a config also marks that a server response was received. So serverDataReceived
     * becomes true after either this call or setServerResponseReceived.
     */
    fun saveConfig(config: DivProConfig) {
        configPrefs.edit()
            .putLong(
                KEY_INTERVAL_BETWEEN_SHOWING_ON_START,
                config.intervalBetweenShowingOnStart,
            )
            .putBoolean(KEY_SERVER_RESPONSE_RECEIVED, true)
            .apply()
    }

    fun setServerResponseReceived() {
        configPrefs.edit()
            .putBoolean(KEY_SERVER_RESPONSE_RECEIVED, true)
            .apply()
    }

    fun getLastTimeShownOnStart(): Long {
        return configPrefs.getLong(KEY_LAST_TIME_SHOWN_ON_START, 0L)
    }

    /**
     * The stored time only moves forward. A value at or below the current one is ignored, so an
     * older timestamp that arrives late cannot shorten the on-start cooldown.
     */
    fun setLastTimeShownOnStart(value: Long) {
        val currentValue = getLastTimeShownOnStart()

        if (value > currentValue) {
            configPrefs.edit()
                .putLong(KEY_LAST_TIME_SHOWN_ON_START, value)
                .apply()
        }
    }

    fun getShownTimes(screenId: String): Int {
        val key = KEY_SHOWN_SCREEN_PREFIX + screenId

        return shownScreensPrefs.getInt(key, 0)
    }

    /**
     * Reads the current count and writes it back plus one. An unknown screen starts from 0, so the
     * first call stores 1.
     */
    fun incrementShownTimes(screenId: String) {
        val key = KEY_SHOWN_SCREEN_PREFIX + screenId

        shownScreensPrefs.edit()
            .putInt(key, shownScreensPrefs.getInt(key, 0) + 1)
            .apply()
    }

    /**
     * Removing the key makes getShownTimes return 0 again.
     */
    fun resetShownTimes(screenId: String) {
        val key = KEY_SHOWN_SCREEN_PREFIX + screenId

        shownScreensPrefs.edit()
            .remove(key)
            .apply()
    }

    /**
     * The flag stays set until resetMarkAboutAttemptOfShowingScreen removes it, and
     * isAttemptFailed returns true while the flag is present.
     */
    fun markAttemptToShowScreen() {
        configPrefs.edit()
            .putBoolean(KEY_ATTEMPT_TO_SHOW_SCREEN, true)
            .apply()
    }

    fun resetMarkAboutAttemptOfShowingScreen() {
        configPrefs.edit()
            .remove(KEY_ATTEMPT_TO_SHOW_SCREEN)
            .apply()
    }

    fun isAttemptFailed(): Boolean {
        return configPrefs.getBoolean(KEY_ATTEMPT_TO_SHOW_SCREEN, false)
    }

    fun getCountOfFailedAttempts(): Int {
        return configPrefs.getInt(KEY_COUNT_OF_FAILED_ATTEMPTS, 0)
    }

    /**
     * A missing key counts as 0, so the first increment stores 1. dropCountOfFailedAttempts
     * removes the key, which brings the count back to 0.
     */
    fun incrementCountOfFailedAttempts() {
        val currentCount = configPrefs.getInt(KEY_COUNT_OF_FAILED_ATTEMPTS, 0)
        configPrefs.edit()
            .putInt(KEY_COUNT_OF_FAILED_ATTEMPTS, currentCount + 1)
            .apply()
    }

    fun dropCountOfFailedAttempts() {
        configPrefs.edit()
            .remove(KEY_COUNT_OF_FAILED_ATTEMPTS)
            .apply()
    }

    fun closeWidget(id: String) {
        closedWidgetsPrefs.edit()
            .putBoolean(id, true)
            .apply()
    }

    /**
     * Returns every key in the file, whatever its value. resetClosedWidgets empties the file, so
     * this set becomes empty again.
     */
    fun getClosedWidgets(): Set<String> {
        return closedWidgetsPrefs.all.keys
    }

    fun resetClosedWidgets() {
        closedWidgetsPrefs.edit()
            .clear()
            .apply()
    }
}

private const val SHOWN_SCREENS_PREFS = "shown_screens_prefs"
private const val CONFIG_PREFS = "config_prefs"
private const val CLOSED_WIDGETS = "closed_widgets_prefs"

private const val KEY_SHOWN_SCREEN_PREFIX = "shown_screen_"
private const val KEY_SERVER_RESPONSE_RECEIVED = "server_response_received"
private const val KEY_INTERVAL_BETWEEN_SHOWING_ON_START = "interval_between_showing_on_start"
private const val KEY_LAST_TIME_SHOWN_ON_START = "last_time_shown_on_start"
private const val KEY_ATTEMPT_TO_SHOW_SCREEN = "attempt_to_show_screen"
private const val KEY_COUNT_OF_FAILED_ATTEMPTS = "attempt_to_show_screen_failed"
