/*
 * Decides whether a screen or widget may be shown now, from its configuration and the counters and
 * timestamps read from ConditionsRepository. Trigger matching, the show-count limit, the
 * start/expiry window with daily time-of-day intervals, and the on-start cooldown are separate
 * private checks. The public methods combine different sets of these checks.
 */
package com.yandex.divpro.repository

import com.yandex.divpro.core.DivProTrigger
import com.yandex.divpro.core.DivProTrigger.OnEvent
import com.yandex.divpro.core.DivProTrigger.OnStart
import com.yandex.divpro.core.DivProTrigger.OnUrl
import com.yandex.divpro.model.ScreenBase
import com.yandex.divpro.model.ShowTrigger
import com.yandex.divpro.model.ShowTriggerOnEvent
import com.yandex.divpro.model.ShowTriggerOnStart
import com.yandex.divpro.model.ShowTriggerOnUrl
import com.yandex.divpro.model.Widget
import com.yandex.divpro.repository.ScreensRepository.Metadata
import java.util.Calendar
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ConditionsChecker @Inject constructor(
    private val conditionsRepository: ConditionsRepository,
) {

    fun checkMetadata(
        metadata: Metadata,
        trigger: DivProTrigger,
    ): Boolean {
        val screenBase = metadata.screenBase
        // The cooldown applies only to on-start triggers, and a screen can opt out of it through
        // ignoreIntervalBetweenShowing.
        val passIntervalCheck = trigger !is OnStart ||
            screenBase.ignoreIntervalBetweenShowing ||
            getIntervalBetweenShowingPassed()

        return containsTrigger(metadata.triggers, trigger) &&
            !getWasShown(metadata.screenBase) &&
            isActual(metadata.screenBase) &&
            passIntervalCheck
    }

    fun checkWidgetMetadata(
        metadata: Metadata,
        placeId: String,
        cardId: String,
    ): Boolean {
        // Widgets skip the trigger, show-count and cooldown checks. A widget is rejected once its
        // card id is recorded as closed.
        return metadata.screenType == "widget" &&
            isActual(metadata.screenBase) &&
            !conditionsRepository.getClosedWidgets().contains(cardId) &&
            metadata.placeId == placeId
    }

    fun checkWidgetAvailability(widget: Widget) = isActual(widget)

    fun checkScreenAvailability(screen: ScreenBase) =
        isActual(screen) &&
            !getWasShown(screen)

    fun canShowOnStart(screen: ScreenBase) =
        screen.ignoreIntervalBetweenShowing ||
            getIntervalBetweenShowingPassed()

    /**
     * A null trigger list matches nothing.
     */
    private fun containsTrigger(triggers: List<ShowTrigger>?, trigger: DivProTrigger) =
        triggers?.any { matches(it, trigger) } ?: false

    private fun matches(showTrigger: ShowTrigger, trigger: DivProTrigger) =
        when (val value = showTrigger.value()) {
            is ShowTriggerOnStart -> trigger is OnStart
            is ShowTriggerOnEvent -> {
                trigger is OnEvent && value.eventId == trigger.eventId
            }

            is ShowTriggerOnUrl -> {
                trigger is OnUrl && value.url == trigger.url
            }

            else -> false
        }

    /**
     * A screen counts as shown only when the stored count is greater than its limit. A null limit
     * becomes 0, so one recorded show already blocks the screen, while a limit of 2 blocks it from
     * the third recorded show.
     */
    private fun getWasShown(screen: ScreenBase): Boolean {
        val showCount = conditionsRepository.getShownTimes(screen.id).toLong()
        val maxShowCount = screen.showCount ?: 0L

        return showCount > maxShowCount
    }

    private fun isActual(screen: ScreenBase): Boolean {
        // Dates are epoch seconds, and 0 or null means there is no bound on that side.
        val startDate = screen.startDate ?: 0L
        val expiryDate = screen.expiryDate ?: 0L

        if (startDate == 0L && expiryDate == 0L && screen.allowedTimeIntervals == null) {
            return true
        }

        val currentTimeMillis = Calendar.getInstance().timeInMillis
        val currentTime = MILLISECONDS.toSeconds(currentTimeMillis)

        if (startDate > currentTime) {
            return false
        }

        // The range starts at 1, so an expiry of 0 never matches. Only a set expiry at or before
        // now rejects the screen.
        if (expiryDate in 1..currentTime) {
            return false
        }

        // The time of day is milliseconds since midnight UTC. For example, 13:30 UTC gives
        // 48,600,000, which lies inside an interval from 0 to 86,400,000 because the upper bound
        // is exclusive.
        val currentTimeOfDayMillis = currentTimeMillis.mod(ONE_DAY_MILLIS)
        val currentTimeOfDay = currentTimeOfDayMillis.toInt()
        // Null intervals mean there is no daily limit. An empty list rejects the screen at every
        // time of day.
        val intervals = screen.allowedTimeIntervals ?: return true

        return intervals.any { timeInterval ->
            currentTimeOfDay in timeInterval.minTimeOfDay until timeInterval.maxTimeOfDay
        }
    }

    private fun getIntervalBetweenShowingPassed(): Boolean {
        val lastTimeShownOnStart = conditionsRepository.getLastTimeShownOnStart()
        val intervalBetweenShowingOnStart = conditionsRepository.intervalBetweenShowingOnStart
        // The last show time is in milliseconds and the interval is in seconds. With an interval
        // of 3600 and a last show ten minutes ago, 600,000 is below 3,600,000, so the check fails.
        // With the defaults of 0 for both values, the check passes.
        return System.currentTimeMillis() - lastTimeShownOnStart >= SECONDS.toMillis(
            intervalBetweenShowingOnStart,
        )
    }
}

/**
 * This is 86,400,000, which fits in Int. Taking mod with a Long dividend gives a remainder from 0
 * up to but not including this value.
 */
private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000
