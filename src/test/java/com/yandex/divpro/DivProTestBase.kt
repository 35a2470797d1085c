/*
 * Base for the DivPro tests: each test instance gets its own local server, a resumed
 * FragmentActivity and the application. card and screen build fullscreen publications as JSON
 * whose show and close log urls point back at the server, and publish writes them to a temporary
 * file that the server then serves at /v1/publications. start builds a DivPro on that server and
 * waits, through awaitContent, until its first answer is stored, so publish has to come before it.
 * assertShown and back read the card over the activity, and assertLogs checks the log requests the
 * server received.
 */
package com.yandex.divpro

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yandex.div.core.view2.Div2View
import host.waitFor
import host.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.server.LocalServer
import java.io.File

/** The local server, an activity and DivPro as a host app joins them, for the divpro tests. */
abstract class DivProTestBase {

    protected val server = LocalServer()
    protected val activityController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    protected val activity = activityController.get()
    protected val app = RuntimeEnvironment.getApplication()

    /**
     * JUnit makes a new instance for each test, so every test has its own server, which is closed
     * here.
     */
    @After
    fun stop() = server.close()

    /**
     * The text is pasted into the JSON unescaped, so it must hold no quote or backslash; it
     * becomes both the log_id and the text that shown() later reads.
     */
    protected fun card(text: String) = JSONObject().put("card", JSONObject("""{"log_id": "$text", "states": [{"state_id": 0,
        "div": {"type": "text", "text": "$text", "action": {"log_id": "a", "url": "div-screen://close"}}}]}"""))

    /**
     * trigger goes raw into the triggers array and extra goes raw after log_urls, so extra must
     * start with a comma; for id promo the server later sees /log/promo/show and /log/promo/close.
     */
    protected fun screen(id: String, trigger: String, extra: String = "") = JSONObject("""{"type": "fullscreen", "id": "$id",
        "triggers": [$trigger], "log_urls": {"show": "${server.baseUrl}/log/$id/show", "close": "${server.baseUrl}/log/$id/close"} $extra}""")
        .put("payloads", JSONArray().put(card(id)))

    /** Publications with a config, without which a response is stored but never used. */
    protected fun publish(vararg screens: JSONObject) {
        val file = File.createTempFile("publications", ".json").apply { deleteOnExit() }
        file.writeText(JSONObject().put("screens", JSONArray(screens.toList())).put("config", JSONObject()).toString())
        server.publications = "/v1/publications" to file
    }

    protected fun params(flags: Array<String>? = null, local: JSONObject? = null) = DivProParams(
        url = "${server.baseUrl}/v1/publications/", appKey = "key", appVersion = "2.0", flags = flags, testEnvironment = true,
        localData = local?.let { object : DivProDataProvider { override fun getJsonData() = it } })

    /** A DivPro with the activity set, once the screens of its first answer are stored (up to 5 s). */
    protected fun start(params: DivProParams = params(), lottie: DivProLottie? = null) = DivPro(app, params, lottie = lottie).also {
        awaitContent(it) { it.setActivity(activity) }
    }

    /** Makes the call, then waits up to 5 s for the screens of the next answer to be stored. */
    protected fun awaitContent(divPro: DivPro, call: () -> Unit) {
        var stored = false
        val observer = object : ContentReceivedObserver {
            override fun onEvent(eventIds: Set<String>) { stored = true }
            override fun onUrl(urls: Set<android.net.Uri>) { stored = true }
            override fun onWidgets(placeIds: Set<String>) { stored = true }
            override fun onStart() { stored = true }
        }
        // The observer is added before the call, so an answer stored while the call runs still
        // sets stored.
        divPro.addContentObserver(observer)
        call()
        waitUntil { stored }
        divPro.removeContentObserver(observer)
        waitFor(300)
    }

    protected fun shown(on: Activity = activity): String? =
        ((on.window.decorView as ViewGroup).findViewWithTag<View>("SHOWING_SCREEN_TAG") as? Div2View)?.text?.toString()

    /** Makes the call, then waits up to 3 s for the card with this text (or none) over the activity. */
    protected fun assertShown(expected: String?, on: Activity = activity, call: () -> Unit) {
        call()
        // Without this pause, an expected value that already holds, such as null before a card
        // appears, would pass before the call takes effect; 300 + 2700 ms make the 3 s.
        waitFor(300)
        waitUntil(2700) { shown(on) == expected }
        assertEquals(expected, shown(on))
    }

    protected fun back() = assertShown(null) { activity.onBackPressedDispatcher.onBackPressed() }

    protected fun logs() = server.requests.map { it.uri }.filter { it.startsWith("/log/") }

    /** Waits up to 5 s for the log urls, then compares them in any order: each is sent by its own task. */
    protected fun assertLogs(vararg expected: String) {
        waitUntil { logs().size >= expected.size }
        assertEquals(expected.sorted(), logs().sorted())
    }
}
