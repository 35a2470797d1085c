/*
 * Robolectric tests of the pulse metrics: long-task detection, time to interactive with blocking
 * time, first-input kinds and the score calculators. Tasks run on a HandlerThread, where
 * SystemClock.sleep moves Robolectric's fake clock instead of waiting, so the times below are
 * exact. Results that wait on the main looper come only when mainLooper.idleFor moves the clock
 * on.
 */
package com.yandex.pulse

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.yandex.pulse.mvi.PerformanceTimestamp
import com.yandex.pulse.mvi.ScreenToken
import com.yandex.pulse.mvi.longtasks.LongTask
import com.yandex.pulse.mvi.longtasks.MainLooperLongTasksMonitor
import com.yandex.pulse.mvi.score.ScoreComputeTask
import com.yandex.pulse.mvi.score.ScorePoint
import com.yandex.pulse.mvi.score.TotalScoreCalculator
import com.yandex.pulse.mvi.tracker.FirstInputTracker
import com.yandex.pulse.mvi.tracker.TimeToInteractiveTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PulseTest {

    private val mainLooper = shadowOf(Looper.getMainLooper())

    /**
     * Runs the tasks on the looper's own loop, which logs each message (Robolectric's idle() runs
     * them unlogged), and waits up to 5 s until it has logged the last one and waits again.
     */
    private fun runOnLooper(monitorLooper: Looper, vararg durations: Long) {
        val handler = Handler(monitorLooper)
        val done = CountDownLatch(1)
        durations.forEach { handler.post { SystemClock.sleep(it) } }
        handler.post { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The latch counts down inside the last task, before the looper has finished with it;
        // polling until the thread leaves RUNNABLE, 10 ms at a time for at most 500 rounds, waits
        // for it to park for the next message.
        repeat(500) { if (monitorLooper.thread.state == Thread.State.RUNNABLE) Thread.sleep(10) }
    }

    @Test
    fun longTasksAtOrOverThresholdAreDetected() {
        val thread = HandlerThread("t").apply { start() }
        val monitor = MainLooperLongTasksMonitor(thread.looper, 50)
        val seen = mutableListOf<List<LongTask>>()
        monitor.addObserver { seen.add(it) }
        monitor.start()
        val start = SystemClock.uptimeMillis()
        // From start: the 49 ms task ends at +49, under the threshold of 50; the 50 ms task runs
        // +49 to +99 and counts; the 10 ms task ends at +109; the 200 ms task runs +109 to +309.
        runOnLooper(thread.looper, 49, 50, 10, 200)
        monitor.stop()
        runOnLooper(thread.looper, 300)

        assertEquals(listOf(start + 49 to 50L, start + 109 to 200L), monitor.longTasks.map { it.startTimeMs to it.durationMs })
        assertEquals(start + 309, monitor.longTasks[1].endTimeMs)
        // The observer was called once per long task, each time with a list of one.
        assertEquals(listOf(1, 1), seen.map { it.size })
        val late = mutableListOf<LongTask>()
        // An observer added late is given the tasks already recorded at once.
        monitor.addObserver { late.addAll(it) }
        assertEquals(2, late.size)
        thread.quit()
    }

    @Test
    fun timeToInteractiveFollowsLastLongTaskWithBlockingTime() {
        val thread = HandlerThread("t").apply { start() }
        val monitor = MainLooperLongTasksMonitor(thread.looper, 50)
        monitor.start()
        runOnLooper(thread.looper, 300)
        val results = mutableListOf<Pair<Long, Long>>()
        val tracker = TimeToInteractiveTracker({ t, tbt -> results.add(t.uptimeMillis to tbt) }, monitor, 50, 1000)
        val firstFrame = PerformanceTimestamp.create()
        tracker.start(firstFrame)
        // From the first frame at T, these tasks end at T+80, T+100 and T+250, so the last long
        // task ends at T+250, the time reported.
        runOnLooper(thread.looper, 80, 20, 150)
        // The clock is at T+250; idling to T+1249 gives nothing and one more millisecond gives the
        // result, so it comes 1000 ms, the last constructor argument, after the last long task
        // ends.
        mainLooper.idleFor(Duration.ofMillis(999))
        assertTrue(results.isEmpty())
        mainLooper.idleFor(Duration.ofMillis(1))

        // The task before the first frame moves nothing; 30 + 100 ms block after it.
        assertEquals(listOf(firstFrame.uptimeMillis + 250 to 130L), results)
        thread.quit()
    }

    @Test
    fun stoppedTimeToInteractiveTrackerReportsNothingAndTakesNoTasks() {
        val thread = HandlerThread("t").apply { start() }
        val monitor = MainLooperLongTasksMonitor(thread.looper, 50)
        monitor.start()
        val results = mutableListOf<Long>()
        val tracker = TimeToInteractiveTracker({ t, _ -> results.add(t.uptimeMillis) }, monitor, 50, 1000)
        tracker.start(PerformanceTimestamp.create())
        tracker.stop()
        runOnLooper(thread.looper, 80)
        mainLooper.idleFor(Duration.ofMillis(1000))

        assertTrue(results.isEmpty())
        assertTrue(thread.isAlive)
        thread.quit()
    }

    private fun firstInput(vararg events: MotionEvent, stop: Boolean = false): List<String> {
        val screen = object : ScreenToken {
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
        }
        val results = mutableListOf<String>()
        val tracker = FirstInputTracker({ start, duration, hint -> results.add("$hint ${start.uptimeMillis} $duration") }, 100)
        events.forEach { tracker.onTouchEvent(screen, it) }
        if (stop) tracker.stopTracking()
        mainLooper.idleFor(Duration.ofMillis(500))
        return results
    }

    /**
     * Builds a MotionEvent with one pointer per x, y pair, with ids 0, 1 and so on and with down
     * and event time both set to time; four floats give two pointers.
     */
    private fun event(time: Long, action: Int, vararg xy: Float): MotionEvent {
        val count = xy.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun firstInputIsTapSwipeOrOther() {
        val now = SystemClock.uptimeMillis()
        // The 2 px move still counts as a tap, and the second ACTION_DOWN after ACTION_UP adds no
        // result, so only the first input is reported.
        val tap = firstInput(event(now, MotionEvent.ACTION_DOWN, 10f, 10f), event(now, MotionEvent.ACTION_MOVE, 12f, 12f),
            event(now, MotionEvent.ACTION_UP, 12f, 12f), event(now, MotionEvent.ACTION_DOWN, 10f, 10f))
        assertEquals(1, tap.size)
        assertTrue(tap[0], tap[0].startsWith("Tap $now "))
        assertTrue(tap[0].substringAfterLast(" ").toLong() in 0..100)

        val t = SystemClock.uptimeMillis()
        assertEquals("Swipe $t", firstInput(event(t, MotionEvent.ACTION_DOWN, 10f, 10f),
            event(t, MotionEvent.ACTION_MOVE, 10f, 300f)).single().substringBeforeLast(" "))
        val two = firstInput(event(t, MotionEvent.ACTION_DOWN, 10f, 10f),
            event(t, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10f, 10f, 50f, 50f),
            event(t, MotionEvent.ACTION_MOVE, 10f, 10f, 50f, 400f))
        assertTrue(two.single().startsWith("Other "))
        assertEquals(emptyList<String>(), firstInput(event(t, MotionEvent.ACTION_DOWN, 1f, 1f), event(t, MotionEvent.ACTION_CANCEL, 1f, 1f)))
        assertEquals(emptyList<String>(), firstInput(event(t, MotionEvent.ACTION_DOWN, 1f, 1f), event(t, MotionEvent.ACTION_UP, 1f, 1f), stop = true))
    }

    private fun score(value: Long, vararg table: Pair<Long, Double>): Double {
        var result = Double.NaN
        // run() is called on this thread and the asserts find a number, so the callback has set
        // result before score returns.
        ScoreComputeTask(value, { table.map { ScorePoint(it.first, it.second) } }) { result = it }.run()
        return result
    }

    @Test
    fun scoreIsInterpolatedFromTable() {
        // 150 lies between 100 → 90 and 200 → 50: 90 + (150 − 100) / (200 − 100) × (50 − 90) = 70;
        // values below the first point or above the last take that point's score.
        assertEquals(70.0, score(150, 100L to 90.0, 200L to 50.0, 400L to 10.0), 1e-9)
        assertEquals(50.0, score(200, 100L to 90.0, 200L to 50.0, 400L to 10.0), 1e-9)
        assertEquals(90.0, score(5, 100L to 90.0, 200L to 50.0), 1e-9)
        assertEquals(50.0, score(999, 100L to 90.0, 200L to 50.0), 1e-9)
        // -1 comes for a table whose score rises with the value, for one not sorted by value, and
        // for an empty one.
        assertEquals(-1.0, score(150, 100L to 90.0, 200L to 95.0), 1e-9)
        assertEquals(-1.0, score(150, 200L to 90.0, 100L to 50.0), 1e-9)
        assertEquals(-1.0, score(150), 1e-9)
    }

    private fun total(type: String, optional: Set<String> = emptySet(), block: (TotalScoreCalculator) -> Unit): List<String> {
        val results = mutableListOf<String>()
        val callback = object : TotalScoreCalculator.ResultCallback {
            override fun onTotalResult(score: Double, metricScores: Map<String, Double>) { results.add("total $score") }
            override fun onHotResult(score: Double, metricScores: Map<String, Double>) { results.add("hot $score") }
            override fun onColdResult(score: Double, metricScores: Map<String, Double>) { results.add("cold $score") }
            override fun onWarmResult(score: Double, metricScores: Map<String, Double>) { results.add("warm $score") }
        }
        // The weights are 2 for tti, 1 for fid and 0 for off; off is never set yet results still
        // come, so a zero-weight metric is not waited for.
        block(TotalScoreCalculator({ type }, callback, mapOf("tti" to 2.0, "fid" to 1.0, "off" to 0.0), optional, 1000, 0.8, 10.0))
        return results
    }

    @Test
    fun totalScoreDependsOnStartupType() {
        val scores: (TotalScoreCalculator) -> Unit = { it.setMetricScore("tti", 80.0); it.setMetricScore("fid", 50.0) }
        // (2 × 80 + 1 × 50) / 3 = 70; a hot start reports only the hot score, while a cold one
        // also reports a total equal to it.
        assertEquals(listOf("hot 70.0"), total("hot", block = scores))
        assertEquals(listOf("cold 70.0", "total 70.0"), total("cold", block = scores))
        // A warm start's total is not the warm score: 70 gives 66 and 150 gives 100, consistent
        // with 0.8 × score + 10 capped at 100.
        assertEquals(listOf("warm 70.0", "total 66.0"), total("warm", block = scores))
        assertEquals(listOf("warm 150.0", "total 100.0"), total("warm") { it.setMetricScore("tti", 150.0); it.setMetricScore("fid", 150.0) })

        // An optional metric is waited for until the timeout; a failed score (-1) is ignored.
        assertEquals(listOf("cold 80.0", "total 80.0"), total("cold", setOf("fid")) {
            it.setMetricScore("tti", 80.0)
            it.setMetricScore("fid", -1.0)
            mainLooper.idleFor(Duration.ofMillis(1000))
        })
        // With every weighted metric skipped, nothing is left to average, so -1 comes, and a hot
        // start then reports a total as well, ahead of hot.
        assertEquals(listOf("total -1.0", "hot -1.0"), total("hot", setOf("tti", "fid")) {
            it.skipOptionalMetric("tti")
            it.skipOptionalMetric("fid")
        })
    }
}
