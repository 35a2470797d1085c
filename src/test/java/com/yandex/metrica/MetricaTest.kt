/*
 * Robolectric tests of three small pieces: MviScreen.Activity, which is named after the activity
 * class, equal by activity instance, and throws once its activity is garbage collected;
 * MviTimestamp, read from the uptime clock that Robolectric moves only when told; and the service
 * delay that YandexMetricaSystemUtils sets and removes, read back through Qf.a().
 */
package com.yandex.metrica

import android.app.Activity
import com.yandex.metrica.impl.ob.Qf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MetricaTest {

    @Test
    fun activityScreenIsNamedAndComparedByInstance() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = MviScreen.Activity(activity)

        assertEquals("Activity", screen.name)
        assertSame(activity, screen.visualContext)
        assertEquals(MviScreen.Activity(activity), screen)
        assertEquals(MviScreen.Activity(activity).hashCode(), screen.hashCode())
        assertNotEquals(MviScreen.Activity(other), screen)
    }

    @Test
    fun visualContextThrowsOnceActivityIsGone() {
        val screen = screenOfDroppedActivity()
        // Up to 50 rounds of gc with 20 ms pauses, about 1 s in all, pass as soon as one read
        // throws; the name still works after that.
        repeat(50) {
            System.gc()
            try {
                screen.visualContext
            } catch (e: IllegalStateException) {
                assertEquals("Activity `Activity` is already dead", e.message)
                assertEquals("Activity", screen.name)
                return
            }
            Thread.sleep(20)
        }
        fail("the activity was never collected")
    }

    /**
     * The activity is built in its own function and kept in no variable, so nothing in the test
     * holds it once this call returns.
     */
    private fun screenOfDroppedActivity() = MviScreen.Activity(Activity())

    @Test
    fun timestampsMeasureUptime() {
        val start = MviTimestamp.now()
        // Robolectric's clock stands still between reads, so two reads match until advanceBy moves
        // it by 1500 ms.
        assertEquals(start, MviTimestamp.now())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        val end = MviTimestamp.now()

        assertEquals(1500, end.millisSince(start))
        assertEquals(-1500, start.millisSince(end))
        assertEquals(end, start.timestampAfter(1500))
        assertEquals(end.hashCode(), start.timestampAfter(1500).hashCode())
        assertNotEquals(end, start)
    }

    @Test
    fun serviceDelayIsSetAndRemoved() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        YandexMetricaSystemUtils.setMetricaServiceDelay(activity, 3000, true)
        assertEquals(3000L, Qf.a().delayMillis)
        YandexMetricaSystemUtils.removeMetricaServiceDelay(activity)
        assertNull(Qf.a().delayMillis)
    }
}
