package com.yandex.divpro

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yandex.div.core.view2.Div2View
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer
import java.io.File
import java.time.Duration

/**
 * The divpro SDK's example. It starts the local server, builds DivPro from the Application with its
 * url pointing at the server, sets an activity and plays the host's calls from the input file
 * (-Dinput=...), a line each:
 *   publications <file>   the server serves this JSON under /v1/publications/<app key>
 *   local <file>          local data (params.localData), used before the first server answer
 *   init                  builds DivPro (requests at once) and sets the activity
 *   onStart | onEvent <id> | onUrl <url> | back | tap | wait <ms>
 * After each call it prints what the activity shows; at the end, what the server received.
 */
@RunWith(RobolectricTestRunner::class)
class DivProExample {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var localData: File? = null
    private lateinit var divPro: DivPro

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: error("Give the calls file with -Dinput=<file>"))
        LocalServer().use { server ->
            input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                println("> $line")
                val (call, argument) = (line.split(Regex("\\s+"), limit = 2) + "").let { it[0] to it[1] }
                when (call) {
                    "publications" -> server.publications = "/v1/publications" to File(argument)
                    "local" -> localData = File(argument)
                    "init" -> init(server)
                    "onStart" -> divPro.onStart()
                    "onEvent" -> divPro.onEvent(argument)
                    "onUrl" -> divPro.onUrl(android.net.Uri.parse(argument))
                    "back" -> activity.onBackPressedDispatcher.onBackPressed()
                    "tap" -> shownScreen()?.let { tapFirstCard(it) }
                    "wait" -> waitFor(argument.toLong())
                    else -> error("Unknown call: $line")
                }
                waitFor(300)
                println("  shows: ${shownScreen()?.let(::describe) ?: "nothing"}")
            }
            println("The server received:")
            server.requests.forEach { println("  ${it.method} ${it.uri}") }
        }
    }

    private fun init(server: LocalServer) {
        val local = localData?.let { file -> object : DivProDataProvider { override fun getJsonData() = JSONObject(file.readText()) } }
        divPro = DivPro(RuntimeEnvironment.getApplication(), DivProParams(
            url = "${server.baseUrl}/v1/publications/", appKey = "example", appVersion = "1.0", localData = local,
        ))
        divPro.setActivity(activity)
    }

    private fun shownScreen(): View? = (activity.window.decorView as ViewGroup).findViewWithTag("SHOWING_SCREEN_TAG")

    private fun cards(view: View): List<Div2View> = when (view) {
        is Div2View -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cards(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun describe(view: View) = "${view.javaClass.simpleName} with cards " +
        cards(view).filter { it.isShown }.joinToString { "'${it.text}' (${it.logId})" }

    private fun tapFirstCard(view: View) {
        cards(view).firstOrNull { it.isShown }?.performClick()
    }

    /** Lets the time pass: real time for the network threads, and the main looper's clock. */
    private fun waitFor(millis: Long) {
        repeat((millis / 10).toInt().coerceAtLeast(1)) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
