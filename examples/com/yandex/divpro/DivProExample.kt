/*
 * Replays a host app's DivPro calls inside one Robolectric activity and reports what became
 * visible after each call. The activity lives for the whole run and is shared with DivPro through
 * setActivity. DivPro exists only from the init line on; the publications and local lines only
 * prepare state that init and the server read later. Results are read from the view tree: the
 * tagged screen, the shown Div2View cards, cards inside a RecyclerView and any activity the host
 * started.
 */
package com.yandex.divpro

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yandex.div.core.view2.Div2View
import host.waitFor
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.LocalServer
import java.io.File

/**
 * The divpro SDK's example. It starts the local server, builds DivPro from the Application with its
 * url pointing at the server, sets an activity and plays the host's calls from the input file
 * (-Dinput=...), a line each:
 *   publications <file>   the server serves this JSON under /v1/publications/<app key>
 *   local <file>          local data (params.localData), used before the first server answer
 *   init [later]          builds DivPro (requests at once, or with "later" only on requests)
 *                         and sets the activity; the content observer prints what each download
 *                         brought
 *   requests              onRequestsAllowed
 *   onStart | onEvent <id> | onUrl <url> | back | wait <ms>
 *   tap [<text>]          taps the shown card (or the card with this text)
 *   tapLeft | tapRight | drag   touches on the stories pager
 *   widgets <place>       prints the widgets of getWidgets after a moment
 *   feed <place>          puts the getWidgetsFeed view into the activity
 *   theme <light|dark|system> | flags <a,b> [now] | shownOnStart
 *   pause | resume        moves the activity through onPause or onResume
 * After each call it prints what the activity shows; at the end, what the server received.
 */
@RunWith(RobolectricTestRunner::class)
class DivProExample {

    /**
     * setup() takes the activity through create, start and resume before any line runs; the pause
     * and resume lines move it from there.
     */
    private val activityController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = activityController.get()
    /**
     * Read only when init builds DivPro, so a local line after init has no effect.
     */
    private var localData: File? = null
    private var divPro: DivPro? = null

    @Test
    fun run() {
        // Frames (and so the stories' rotation) advance with the clock, not ahead of it.
        ShadowChoreographer.setPaused(true)
        // Registering the browser first lets links that DivPro opens resolve, and they show in the
        // "opens:" line.
        installBrowser()
        val input = File(System.getProperty("input") ?: error("Give the calls file with -Dinput=<file>"))
        LocalServer().use { server ->
            input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                println("> $line")
                // Appending an empty string guarantees a second element: "back" gives (back, "")
                // and "flags a,b now" gives (flags, "a,b now").
                val (call, argument) = (line.split(Regex("\\s+"), limit = 2) + "").let { it[0] to it[1] }
                // This snapshot is taken before the call, so on the init line it is still null and
                // the theme variable printed for that line is null.
                val divPro = divPro ?: if (call in listOf("publications", "local", "init")) null else error("Call init first")
                // tap clicks the first shown card, or the first shown card whose text equals the
                // argument, and does nothing when none matches. flags splits on single spaces into
                // a comma list and an optional "now".
                when (call) {
                    "publications" -> server.publications = "/v1/publications" to File(argument)
                    "local" -> localData = File(argument)
                    "init" -> init(server, requestNow = argument != "later")
                    "requests" -> divPro!!.onRequestsAllowed()
                    "onStart" -> divPro!!.onStart()
                    "onEvent" -> divPro!!.onEvent(argument)
                    "onUrl" -> divPro!!.onUrl(android.net.Uri.parse(argument))
                    "back" -> activity.onBackPressedDispatcher.onBackPressed()
                    "tap" -> cards(activity.window.decorView).firstOrNull { it.isShown && (argument.isEmpty() || it.text.toString() == argument) }?.performClick()
                    "tapLeft" -> touch(0.1f, 0f)
                    "tapRight" -> touch(0.9f, 0f)
                    "drag" -> touch(0.5f, 0.6f)
                    "widgets" -> divPro!!.getWidgets(argument).let { flow ->
                        waitFor(500)
                        // The flow is read once, after the 500 ms wait, so widgets that arrive
                        // later are not printed.
                        println("  widgets: ${flow.value.map { "${it.metadata.id} (priority ${it.metadata.priority})" }}")
                    }
                    "feed" -> divPro!!.getWidgetsFeed(argument) { feed -> activity.addContentView(feed, ViewGroup.LayoutParams(-1, -2)) }
                    "theme" -> divPro!!.setTheme(DivProTheme.valueOf(argument.uppercase()))
                    "flags" -> argument.split(" ").let { divPro!!.updateFlags(it[0].split(",").toTypedArray(), it.getOrNull(1) == "now") }
                    "shownOnStart" -> divPro!!.setScreenShownOnStart()
                    "wait" -> waitFor(argument.toLong())
                    "pause" -> activityController.pause()
                    "resume" -> activityController.resume()
                    else -> error("Unknown call: $line")
                }
                // 300 ms of real and main-looper time lets background loads and posted UI work
                // finish before printing.
                waitFor(300)
                // nextStartedActivity takes the intent off the queue, so each started activity is
                // printed once.
                shadowOf(activity).nextStartedActivity?.let { println("  opens: ${it.action} ${it.data}") }
                println("  shows: ${shownScreen()?.let(::describe) ?: "nothing"}" +
                    feedCards().let { if (it.isEmpty()) "" else "; feed: " + it.joinToString { card -> "'${card.text}'" } } +
                    " (theme variable: ${divPro?.getDiv2Context()?.divVariableController?.get("theme")?.value})")
            }
            println("The server received:")
            server.requests.forEach { println("  ${it.method} ${it.uri}") }
        }
    }

    private fun init(server: LocalServer, requestNow: Boolean) {
        // The provider reads the file on every getJsonData call, so the file must still exist
        // whenever DivPro asks.
        val local = localData?.let { file -> object : DivProDataProvider { override fun getJsonData() = JSONObject(file.readText()) } }
        // With this url and app key, the server's publications answer under
        // /v1/publications/example.
        val divPro = DivPro(RuntimeEnvironment.getApplication(), DivProParams(
            url = "${server.baseUrl}/v1/publications/", appKey = "example", appVersion = "1.0", localData = local,
            requestImmediatelyAfterInit = requestNow,
        ))
        this.divPro = divPro
        divPro.setActivity(activity)
        divPro.addContentObserver(object : ContentReceivedObserver {
            override fun onEvent(eventIds: Set<String>) = println("  content: events $eventIds")
            override fun onUrl(urls: Set<android.net.Uri>) = println("  content: urls $urls")
            override fun onWidgets(placeIds: Set<String>) = println("  content: widget places $placeIds")
            override fun onStart() = println("  content: on-start screens")
        })
    }

    /** An app that opens http(s) links; other links find no activity. */
    private fun installBrowser() {
        // With checkActivities on, starting an intent that no known activity handles throws, so
        // only http and https links get through.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true)
        val browser = android.content.ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply {
                addCategory(android.content.Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
    }

    /**
     * A card counts as in the feed when any of its ancestors is a RecyclerView.
     */
    private fun feedCards() = cards(activity.window.decorView).filter { card ->
        generateSequence(card.parent) { it.parent }.any { it is androidx.recyclerview.widget.RecyclerView }
    }

    /** A tap at the relative x of the stories pager, or a drag down by a share of its height. */
    private fun touch(x: Float, dragDown: Float) {
        // With no stories pager in the tree, the touch is skipped silently.
        val pager = find(activity.window.decorView) { it is com.yandex.divpro.stories.pager.StoriesPagerView } ?: return
        val time = android.os.SystemClock.uptimeMillis()
        val startX = pager.width * x
        // Touches start at 20% of the height. For dragDown 0.6 on a 1000 px pager: down at y 200,
        // moves at 320, 440, 560, 680 and 800, up at 800. With dragDown 0 only down and up are
        // sent, both at 200.
        val startY = pager.height * 0.2f
        // All events share one down and event time.
        fun event(action: Int, y: Float) = android.view.MotionEvent.obtain(time, time, action, startX, y, 0)
        pager.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, startY))
        if (dragDown > 0) {
            (1..5).forEach { pager.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, startY + pager.height * dragDown * it / 5)) }
        }
        pager.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, startY + pager.height * dragDown))
    }

    /**
     * Depth-first in child order, so the first match wins, a parent before its children.
     */
    private fun find(view: View, predicate: (View) -> Boolean): View? = when {
        predicate(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), predicate) }
        else -> null
    }

    private fun shownScreen(): View? = (activity.window.decorView as ViewGroup).findViewWithTag("SHOWING_SCREEN_TAG")

    /**
     * Collects Div2View nodes in tree order; a Div2View's own children are not searched.
     */
    private fun cards(view: View): List<Div2View> = when (view) {
        is Div2View -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cards(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun describe(view: View) = "${view.javaClass.simpleName} with cards " +
        cards(view).filter { it.isShown }.joinToString { "'${it.text}' (${it.logId})" }
}
