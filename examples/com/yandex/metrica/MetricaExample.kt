/*
 * Checks three things per activity class from the input: how MviScreen.Activity identifies a
 * screen, how MviTimestamp measures time against Robolectric's settable clock, and whether the
 * metrics service delay can be set and removed on that activity. Every check only prints, so one
 * run shows all results.
 */
package com.yandex.metrica

import android.app.Activity
import android.os.SystemClock
import com.yandex.metrica.impl.ob.Qf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The metrica utilities' example. Each line of the input file (-Dinput=...) holds an activity class
 * name and a delay in ms: it prints what MviScreen.Activity and MviTimestamp give back for them, and
 * sets and removes the metrics service delay.
 */
@RunWith(RobolectricTestRunner::class)
class MetricaExample {

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: error("Give the input file with -Dinput=<file>"))
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val (className, delayText) = line.split(Regex("\\s+"))
            val delay = delayText.toLong()
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(className) as Class<out Activity>
            val activity = Robolectric.buildActivity(activityClass).setup().get()
            // A second instance of the same class shows whether screen equality follows the
            // instance or the class.
            val other = Robolectric.buildActivity(activityClass).setup().get()
            val screen = MviScreen.Activity(activity)
            println("$className:")
            println("  MviScreen name: ${screen.name}")
            println("  same activity equal: ${screen == MviScreen.Activity(activity)}, other instance equal: ${screen == MviScreen.Activity(other)}")
            println("  visualContext is the activity: ${screen.visualContext === activity}")

            val start = MviTimestamp.now()
            // Only this advance moves Robolectric's clock between the two readings; the uptime
            // printed next shows where it stands.
            ShadowSystemClock.advanceBy(Duration.ofMillis(delay))
            val end = MviTimestamp.now()
            println("  uptime ${SystemClock.uptimeMillis()} ms: millisSince = ${end.millisSince(start)}, " +
                    "timestampAfter($delay) == now: ${start.timestampAfter(delay) == end}")

            YandexMetricaSystemUtils.setMetricaServiceDelay(activity, delay)
            // Each value is read right after its call, so the two lines show the effect of set and
            // then of remove.
            println("  service delay after set: ${Qf.a().delayMillis}")
            YandexMetricaSystemUtils.removeMetricaServiceDelay(activity)
            println("  service delay after remove: ${Qf.a().delayMillis}")
        }
    }
}
