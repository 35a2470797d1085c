/*
 * Feeds the pulse performance trackers synthetic input and prints what their callbacks report.
 * Tasks run on a separate HandlerThread, so the monitor watches a real loop while the test thread
 * waits. The main looper is idled afterwards so that callbacks delivered there print before the
 * next line. Touch events go straight into FirstInputTracker with hand-made times, and the scoring
 * lines call the calculators directly.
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
import com.yandex.pulse.mvi.longtasks.MainLooperLongTasksMonitor
import com.yandex.pulse.mvi.score.ScoreComputeTask
import com.yandex.pulse.mvi.score.ScorePoint
import com.yandex.pulse.mvi.score.TotalScoreCalculator
import com.yandex.pulse.mvi.startuptype.MobileVelocityIndexStartupTypeController
import com.yandex.pulse.mvi.tracker.FirstInputTracker
import com.yandex.pulse.mvi.tracker.TimeToInteractiveTracker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The pulse library's example. It reads the input file (-Dinput=...), a line each:
 *   tasks <ms> <ms> ...        posts tasks of these durations to its own HandlerThread's looper,
 *                              watched by MainLooperLongTasksMonitor (threshold 50 ms), and tracks TTI
 *   touch <x> <y> [<x2> <y2>]  a tap at (x, y), or a swipe to (x2, y2), for the first input delay
 *   score <value> <value>:<score> ...       the score of the value by the table
 *   total <hot|cold|warm> <metric>=<weight>:<score> ...   the total score of a start
 */
@RunWith(RobolectricTestRunner::class)
class PulseExample {

    /**
     * Idling this runs main-thread work that is due by the simulated clock.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: error("Give the input file with -Dinput=<file>"))
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            val words = line.split(Regex("\\s+"))
            when (words[0]) {
                "tasks" -> runTasks(words.drop(1).map { it.toLong() })
                "touch" -> touch(words.drop(1).map { it.toFloat() })
                "score" -> score(words[1].toLong(), words.drop(2).map { it.split(":") }
                    .map { (value, score) -> ScorePoint(value.toLong(), score.toDouble()) })
                "total" -> total(words[1], words.drop(2).map { it.split("=", ":") })
                else -> error("Unknown line: $line")
            }
        }
    }

    private fun runTasks(durations: List<Long>) {
        // A fresh thread per line, quit at the end, keeps one line's long tasks apart from the
        // next.
        val thread = HandlerThread("tasks").apply { start() }
        val monitor = MainLooperLongTasksMonitor(thread.looper, 50)
        val tracker = TimeToInteractiveTracker({ timestamp, totalBlockingTimeMs ->
            println("  time to interactive: ${timestamp.uptimeMillis} ms uptime, total blocking time: $totalBlockingTimeMs ms")
        }, monitor, 50, 5000)
        monitor.start()
        // Taken before any task is posted, so every task falls after it.
        val firstFrame = PerformanceTimestamp.create()
        println("  first frame at ${firstFrame.uptimeMillis} ms uptime")
        tracker.start(firstFrame)
        val handler = Handler(thread.looper)
        // Each task keeps the thread busy by sleeping inside the message.
        durations.forEach { duration -> handler.post { SystemClock.sleep(duration) } }
        // The thread's own loop logs each message for the monitor; waits until it waits again.
        val done = java.util.concurrent.CountDownLatch(1)
        // Posted last, the latch message runs only after every task; the wait is bounded at 5 s.
        handler.post { done.countDown() }
        done.await(5, java.util.concurrent.TimeUnit.SECONDS)
        // Polls up to 500 times, 10 ms apart, until the thread leaves RUNNABLE, by which point the
        // monitor has seen the last message end.
        repeat(500) { if (thread.state == Thread.State.RUNNABLE) Thread.sleep(10) }
        looper.idle()
        monitor.longTasks.forEach { println("  long task: start ${it.startTimeMs} ms, ${it.durationMs} ms, ends ${it.endTimeMs} ms") }
        // Moves the main looper's clock 5 s so delayed main-thread work due in that span runs
        // before the monitor stops.
        looper.idleFor(Duration.ofMillis(5000))
        monitor.stop()
        thread.quit()
    }

    private fun touch(points: List<Float>) {
        val screen = object : ScreenToken {
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
        }
        val tracker = FirstInputTracker({ start, durationMs, hint ->
            println("  first input: $hint at ${start.uptimeMillis} ms uptime, delay $durationMs ms")
        }, 100)
        val down = SystemClock.uptimeMillis()
        tracker.onTouchEvent(screen, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0], points[1], 0))
        // Four numbers make a swipe with a move 16 ms after the down. Exactly three numbers make
        // points[3] throw.
        if (points.size > 2) {
            SystemClock.sleep(16)
            tracker.onTouchEvent(screen, MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, points[2], points[3], 0))
        }
        SystemClock.sleep(16)
        // The up lands on the end point, or on the down point for a tap: "touch 10 20" lifts at
        // (10, 20) and "touch 10 20 300 20" at (300, 20).
        tracker.onTouchEvent(screen, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, points.getOrElse(2) { points[0] }, points.getOrElse(3) { points[1] }, 0))
        looper.idleFor(Duration.ofMillis(200))
    }

    private fun score(value: Long, table: List<ScorePoint>) {
        // Runs synchronously: "score 120 100:1 200:0.5" passes value 120 and the points (100, 1.0)
        // and (200, 0.5).
        ScoreComputeTask(value, { table }) { println("  score: $it") }.run()
    }

    private fun total(startupType: String, metrics: List<List<String>>) {
        val callback = object : TotalScoreCalculator.ResultCallback {
            override fun onTotalResult(score: Double, metricScores: Map<String, Double>) = println("  total: $score $metricScores")
            override fun onHotResult(score: Double, metricScores: Map<String, Double>) = println("  hot: $score")
            override fun onColdResult(score: Double, metricScores: Map<String, Double>) = println("  cold: $score")
            override fun onWarmResult(score: Double, metricScores: Map<String, Double>) = println("  warm: $score")
        }
        // The controller's lambda reports the given start type. Splitting on both '=' and ':'
        // turns "fcp=0.5:80" into name fcp, weight 0.5 and score 80.
        val calculator = TotalScoreCalculator(MobileVelocityIndexStartupTypeController { startupType }, callback,
            metrics.associate { it[0] to it[1].toDouble() }, emptySet(), 1000, 0.8, 10.0)
        // Scores are set one at a time in input order, after the constructor has fixed the
        // weights.
        metrics.forEach { calculator.setMetricScore(it[0], it[2].toDouble()) }
    }
}
