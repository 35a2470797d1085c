/*
 * Drives DivPro through whole user flows under Robolectric. Content is published to the local
 * server, DivPro is started against it, and the tests then move through stories with synthetic
 * touches, tap cards and widgets, switch themes and check which screens show and which log URLs
 * the server got. The helper builders put together the JSON for slides, events and widgets. Each
 * event carries show and close log URLs on the server, so assertLogs can check their order. The
 * Choreographer is paused before each test so frames come as the clock advances, and the story
 * timings below rely on this.
 */
package com.yandex.divpro

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yandex.div.core.DivViewFacade
import com.yandex.div.core.downloader.DivPatchDownloadCallback
import com.yandex.div.core.images.CachedBitmap
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.div.core.view2.Div2View
import com.yandex.div.lottie.DivLottieExtensionHandler
import com.yandex.div.storage.DivStorageComponent
import com.yandex.div2.DivAction
import com.yandex.div2.DivPatch
import com.yandex.divpro.lottie.DivProLottieImpl
import com.yandex.divpro.stories.pager.StoriesPagerView
import host.waitFor
import host.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class DivProJobsTest : DivProTestBase() {

    @Before
    fun framesFollowClock() = ShadowChoreographer.setPaused(true)

    /**
     * One card whose single text div shows text, which is also the card's log_id. A given action
     * adds a tap action with that URL to the div. extra is spliced raw into the div object, so it
     * must begin with a comma.
     */
    private fun slide(text: String, action: String? = null, extra: String = "") = JSONObject().put("card", JSONObject("""{"log_id": "$text",
        "states": [{"state_id": 0, "div": {"type": "text", "text": "$text" ${action?.let { """, "action": {"log_id": "a", "url": "$it"}""" } ?: ""} $extra}}]}"""))

    /**
     * A screen of the given type that opens on an event whose id equals the screen id, with show
     * and close log URLs under /log/<id>/ on the local server. extra is spliced into the top-level
     * object and must begin with a comma.
     */
    private fun event(id: String, vararg cards: JSONObject, type: String = "fullscreen", extra: String = "") =
        JSONObject("""{"type": "$type", "id": "$id", "triggers": [{"type": "on_event", "event_id": "$id"}],
            "log_urls": {"show": "${server.baseUrl}/log/$id/show", "close": "${server.baseUrl}/log/$id/close"} $extra}""")
            .put("payloads", JSONArray(cards.toList()))

    /**
     * A widget screen for a place whose one card shows the widget id as text; the feed tests read
     * that text back to tell the cards apart.
     */
    private fun widget(id: String, place: String, order: Int, priority: Int, action: String? = null) =
        JSONObject("""{"type": "widget", "id": "$id", "place_id": "$place", "order": $order, "priority": $priority}""")
            .put("payload", slide(id, action))

    private fun pager() = find(activity.window.decorView) { it is StoriesPagerView }!!

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null.
     */
    private fun find(view: View, predicate: (View) -> Boolean): View? = when {
        predicate(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), predicate) }
        else -> null
    }

    /** The shown slide of the stories screen. */
    private fun slideShown() = find(activity.window.decorView) { it is Div2View && it.isShown }?.let { (it as Div2View).text.toString() }

    /** Waits up to 3 s for the stories screen to show the slide. */
    private fun awaitSlide(expected: String) {
        waitUntil(3000) { slideShown() == expected }
        assertEquals(expected, slideShown())
    }

    /**
     * Taps the pager at fraction x of its width near the top. A positive dragDown adds four MOVE
     * events that spread a downward drag over that fraction of the pager height before UP.
     * Example: with dragDown 0.5 and an 800 px pager, the moves reach y 110, 210, 310 and 410, and
     * UP is at 410.
     */
    private fun touch(x: Float, dragDown: Float = 0f) {
        val pager = pager()
        // All events share one down time and one event time, so the gesture has no duration in the
        // event stream.
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) = pager.dispatchTouchEvent(MotionEvent.obtain(time, time, action, pager.width * x, y, 0))
        send(MotionEvent.ACTION_DOWN, 10f)
        if (dragDown > 0) (1..4).forEach { send(MotionEvent.ACTION_MOVE, 10f + pager.height * dragDown * it / 4) }
        send(MotionEvent.ACTION_UP, 10f + pager.height * dragDown)
        // Gives the pager 300 ms to react before the caller reads the shown slide.
        waitFor(300)
    }

    @Test
    fun storiesAdvanceGoBackAndClose() {
        // With show_count 1 the story can open a second time, as it does later in this test;
        // slide2 has a tap action that moves to the next slide.
        publish(event("tour", slide("slide1"), slide("slide2", "div-screen://next_slide"), slide("slide3"), type = "story", extra = """, "show_count": 1"""))
        val divPro = start()
        divPro.onEvent("tour")
        awaitSlide("slide1")
        // A tap at 90% of the width goes forward and a tap at 10% goes back; going back from the
        // first slide stays on it.
        touch(0.9f)
        assertEquals("slide2", slideShown())
        touch(0.1f)
        assertEquals("slide1", slideShown())
        touch(0.1f)
        assertEquals("slide1", slideShown())
        touch(0.9f)
        (find(activity.window.decorView) { it is Div2View && it.isShown } as Div2View).performClick()
        waitFor(300)
        assertEquals("slide3", slideShown())
        // After 7 s on the last slide the story ends by itself and no screen is shown.
        waitFor(7000)
        assertEquals(null, shown())

        divPro.onEvent("tour")
        awaitSlide("slide1")
        // With no touches, the first slide moves on to the second within 7 s.
        waitFor(7000)
        assertEquals("slide2", slideShown())
        // Dragging down over half the pager height closes the story and takes the pager out of the
        // hierarchy.
        touch(0.5f, dragDown = 0.5f)
        assertEquals(null, find(activity.window.decorView) { it is StoriesPagerView })
        // Each opening of the story logs one show and one close.
        assertLogs("/log/tour/show", "/log/tour/close", "/log/tour/show", "/log/tour/close")
    }

    @Test
    fun storyStandsOnItsSlideWhileActivityIsPaused() {
        publish(event("tour", slide("slide1"), slide("slide2"), type = "story"))
        start().onEvent("tour")
        awaitSlide("slide1")
        // While the activity is paused the slide stays put through 8 s. After resume, 7.5 s is
        // enough to advance, so the slide timer runs only while the activity is resumed.
        activityController.pause()
        waitFor(8000)
        assertEquals("slide1", slideShown())
        activityController.resume()
        waitFor(7500)
        assertEquals("slide2", slideShown())
    }

    @Test
    fun inCardActionsGoThroughHostHandlerFirst() {
        // checkActivities(true) makes startActivity fail for intents that no registered activity
        // resolves, so the browser activity registered below is what lets https links open.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        // Covers each kind of action: open and close between screens, open_first_supported_url
        // with an unresolvable first candidate and an https second one, a plain https link, a
        // screen whose actions the host handler claims, and a widget whose action closes another
        // widget.
        publish(event("menu", slide("menu", "div-screen://open?id=details")),
            event("details", slide("details", "div-screen://close", """, "visibility_action": {"log_id": "v", "url": "${server.baseUrl}/log/seen"}""")),
            event("links", slide("links", "divpro://open_first_supported_url?url1=unknown%3A%2F%2Fx&url2=https%3A%2F%2Fe.test%2Fa")),
            event("web", slide("web", "https://e.test/b")),
            event("host", slide("host", "div-screen://close")),
            widget("widget_x", "feed", 1, 1, "div-widget://close?id=widget_y"), widget("widget_y", "feed", 2, 1))
        val handled = mutableListOf<String>()
        val divPro = DivPro(app, params())
        awaitContent(divPro) {
            // The host handler claims only actions from the screen tagged host and records their
            // evaluated URL; returning false for other screens leaves those actions to DivPro's
            // own handling.
            divPro.setActivity(activity, ActivityScopeParams(actionHandler = object : ActionHandler {
                override fun handleAction(action: DivAction, view: DivViewFacade) =
                    (view.divTag.id == "host").also { if (it) handled.add(action.url!!.evaluate(view.expressionResolver).toString()) }
            }))
        }
        // Clicks the root of the screen being shown, found by its SHOWING_SCREEN_TAG tag, which
        // fires the card's action.
        fun tap() = (activity.window.decorView as ViewGroup).findViewWithTag<View>("SHOWING_SCREEN_TAG").performClick()

        assertShown("menu") { divPro.onEvent("menu") }
        // The open action replaces menu with details, and the visibility action of details logs
        // /log/seen.
        assertShown("details") { tap() }
        assertShown("links") { divPro.onEvent("links") }
        // open_first_supported_url skips the first candidate, which no activity resolves, and
        // starts the browser with the second.
        tap()
        assertEquals("https://e.test/a", shadowOf(activity).nextStartedActivity.data.toString())
        assertShown("web") { divPro.onEvent("web") }
        tap()
        assertEquals("https://e.test/b", shadowOf(activity).nextStartedActivity.data.toString())
        assertShown("host") { divPro.onEvent("host") }
        // The host handler consumed the close, so host stays shown and only its show is logged.
        assertShown("host") { tap() }
        assertEquals(listOf("div-screen://close"), handled)

        val widgets = divPro.getWidgets("feed")
        waitUntil(3000) { widgets.value.isNotEmpty() }
        // A standalone Div2View bound to widget_x's data; clicking it runs the action that closes
        // widget_y, which then drops out of the flow.
        widgets.value.single { it.metadata.id == "widget_x" }.let { widget ->
            Div2View(divPro.getDiv2Context()!!).apply { setData(widget.divData, com.yandex.div.DivDataTag("widget_x")) }.performClick()
        }
        waitUntil { widgets.value.size == 1 }
        assertEquals(listOf("widget_x"), widgets.value.map { it.metadata.id })
        assertLogs("/log/menu/show", "/log/menu/close", "/log/seen", "/log/details/show", "/log/details/close",
            "/log/links/show", "/log/links/close", "/log/web/show", "/log/web/close", "/log/host/show")
    }

    @Test
    fun widgetsComeInOrderAndClosedOnesStayClosed() {
        // The feed expects c, b, a: c and b share order 1 and c has the higher priority, while a
        // has order 2; widget_z belongs to another place and is left out.
        publish(widget("widget_a", "feed", 2, 0), widget("widget_b", "feed", 1, 1, "div-screen://close"),
            widget("widget_c", "feed", 1, 5), widget("widget_z", "other", 1, 0))
        val divPro = start()
        val flow = divPro.getWidgets("feed")
        waitUntil(3000) { flow.value.isNotEmpty() }
        assertEquals(listOf("widget_c", "widget_b", "widget_a"), flow.value.map { it.metadata.id })

        var feed: ViewGroup? = null
        // The feed view arrives through the callback; the three offsets become spacing around the
        // items.
        divPro.getWidgetsFeed("feed", DivProFeedParams(innerOffset = 8f, startOffset = 16f, endOffset = 24f)) { feed = it }
        waitUntil(3000) { feed != null }
        val recycler = feed as RecyclerView
        activity.addContentView(recycler, ViewGroup.LayoutParams(-1, -2))
        waitUntil { recycler.childCount == 3 }
        val cards = (0 until recycler.childCount).map { recycler.getChildAt(it) as Div2View }
        assertEquals(listOf("widget_c", "widget_b", "widget_a"), cards.map { it.text.toString() })
        // Decorated width minus card width gives each item's horizontal spacing: 16 before the
        // first, 8 before the middle one, and 8 plus the end offset of 24, so 32, for the last.
        val offsets = cards.map { card -> Rect().also { recycler.getDecoratedBoundsWithMargins(card, it) }.let { it.width() - card.width } }
        assertEquals(listOf(16, 8, 8 + 24), offsets)

        // Clicking widget_b closes it. It leaves this flow and is also missing from a newly
        // requested flow, so the close is kept.
        cards[1].performClick()
        waitUntil { flow.value.size == 2 }
        assertEquals(listOf("widget_c", "widget_a"), flow.value.map { it.metadata.id })
        val again = divPro.getWidgets("feed")
        waitUntil { again.value.isNotEmpty() }
        assertEquals(listOf("widget_c", "widget_a"), again.value.map { it.metadata.id })
    }

    @Test
    fun themeVariableFollowsSettingAndConfiguration() {
        val divPro = start()
        // Reads the theme variable from the Div2 context's variable controller.
        val theme = { divPro.getDiv2Context()!!.divVariableController.get("theme")!!.value }
        assertEquals("light", theme())
        divPro.setTheme(DivProTheme.DARK)
        assertEquals("dark", theme())
        // SYSTEM follows the configuration's night mode, light by default and dark after a night
        // configuration change; an explicit LIGHT setting ignores later configuration changes.
        divPro.setTheme(DivProTheme.SYSTEM)
        assertEquals("light", theme())
        val night = android.content.res.Configuration(activity.resources.configuration).apply {
            uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES or android.content.res.Configuration.UI_MODE_TYPE_NORMAL
        }
        activity.onConfigurationChanged(night)
        assertEquals("dark", theme())
        divPro.setTheme(DivProTheme.LIGHT)
        activity.onConfigurationChanged(night)
        assertEquals("light", theme())
    }

    @Test
    fun requestsWaitUntilAllowedAndObserversGetContent() {
        publish(event("e", slide("e")), widget("widget_w", "feed", 1, 0),
            JSONObject("""{"type": "fullscreen", "id": "s", "triggers": [{"type": "on_start"}, {"type": "on_url", "url": "https://e.test/u"}]}""")
                .put("payloads", JSONArray().put(slide("s"))))
        // With requestImmediatelyAfterInit false, DivPro sends no request until onRequestsAllowed.
        val divPro = DivPro(app, params().let { DivProParams(url = it.url, appKey = it.appKey, appVersion = "2.0", requestImmediatelyAfterInit = false) })
        val seen = mutableListOf<String>()
        divPro.addContentObserver(object : ContentReceivedObserver {
            override fun onEvent(eventIds: Set<String>) { seen.add("events $eventIds") }
            override fun onUrl(urls: Set<Uri>) { seen.add("urls $urls") }
            override fun onWidgets(placeIds: Set<String>) { seen.add("widgets $placeIds") }
            override fun onStart() { seen.add("start") }
        })
        waitFor(1000)
        assertEquals(emptyList<Any>(), server.requests)
        divPro.onRequestsAllowed()
        waitUntil { seen.size >= 4 }
        // Observer callbacks arrive in a fixed order: start, then event ids, then URLs, then
        // widget place ids.
        assertEquals(listOf("start", "events [e]", "urls [https://e.test/u]", "widgets [feed]"), seen)
    }

    @Test
    fun screenShownOnStartMovesTheInterval() {
        publish(JSONObject("""{"type": "fullscreen", "id": "s", "show_count": 5, "triggers": [{"type": "on_start"}]}""").put("payloads", JSONArray().put(slide("s"))))
        // Rewrites the published JSON file so its config sets a 3600-second gap between on-start
        // showings.
        server.publications!!.second.let { it.writeText(JSONObject(it.readText()).put("config", JSONObject().put("interval_between_showing_on_start", 3600)).toString()) }
        val divPro = start()
        // The last on-start showing is set exactly 3600 s back, so the gap has passed and s shows;
        // that showing becomes the new last one, so the next onStart shows nothing.
        divPro.setScreenShownOnStart(System.currentTimeMillis() - 3_600_000)
        assertShown("s") { divPro.onStart() }
        back()
        assertShown(null) { divPro.onStart() }
        divPro.setScreenShownOnStart(System.currentTimeMillis() - 10_000_000)
        assertShown(null) { divPro.onStart() }
    }

    @Test
    fun cyclicErrorsWipeStorage() {
        publish(event("e", slide("e")))
        // Both parameter sets share the appKey, and so the same storage; crashCountThreshold 2
        // within a 60 s window sets how many unfinished show attempts trigger the wipe.
        fun params(requestNow: Boolean) = DivProParams(url = "${server.baseUrl}/v1/publications/", appKey = "key", appVersion = "2.0",
            requestImmediatelyAfterInit = requestNow, crashWatchingInterval = 60_000, crashCountThreshold = 2)
        // No screen has the id missing; the first DivPro still downloads e into storage.
        start(params(true)).onEvent("missing")
        waitFor(300)
        // Opens the storage directory whose name pairs the appKey with DivPro, to read what DivPro
        // saved there.
        val storage = DivStorageComponent.create(app, rootDirectoryName = "key:DivPro").repository
        assertEquals(listOf("e"), storage.getAll().resultData.map { it.id })
        // Each new DivPro (a restart) finds the attempt to show that did not end: the second such
        // failure reaches the threshold and wipes the storage.
        DivPro(app, params(false)).apply { setActivity(activity) }.onEvent("missing")
        waitFor(300)
        assertEquals(listOf("e"), storage.getAll().resultData.map { it.id })
        // Creating the third DivPro is enough on its own; the wipe happens asynchronously, hence
        // the waitUntil.
        DivPro(app, params(false))
        waitUntil { storage.getAll().resultData.isEmpty() }
        assertEquals(emptyList<String>(), storage.getAll().resultData.map { it.id })
    }

    @Test
    fun imagesPatchesAndLottieGoThroughTheServer() {
        // The slide's div gets an image_url on the server, so starting DivPro makes the image
        // loader fetch it.
        publish(event("pic", slide("pic", extra = """, "image_url": "${server.baseUrl}/img/pic.png"""")))
        val lottie = DivProLottieImpl()
        val divPro = start(lottie = lottie)
        waitUntil { server.requests.any { it.uri == "/img/pic.png" } }
        assertTrue(server.requests.any { it.uri == "/img/pic.png" })

        val configuration = divPro.getDiv2Context()!!.divConfiguration
        var bitmap: CachedBitmap? = null
        configuration.imageLoader.loadImageBytes("${server.baseUrl}/img/other.png", object : DivImageDownloadCallback() {
            override fun onSuccess(cachedBitmap: CachedBitmap) { bitmap = cachedBitmap }
        })
        waitUntil(3000) { bitmap != null }
        // The served image decodes to a 4-pixel-wide bitmap, and the raw bytes are kept with it.
        assertEquals(4, bitmap!!.bitmap.width)
        assertTrue(bitmap!!.bytes!!.isNotEmpty())

        // A patch body is served at /patch; none is registered for /nothing, and the test expects
        // that download to call onFail.
        server.bodies["/patch"] = """{"patch": {"changes": [{"id": "title", "items": [{"type": "text", "text": "new"}]}]}}"""
        var downloaded: DivPatch? = null
        var failed = false
        val callback = object : DivPatchDownloadCallback {
            override fun onSuccess(patch: DivPatch) { downloaded = patch }
            override fun onFail() { failed = true }
        }
        configuration.divDownloader!!.downloadPatch(Div2View(divPro.getDiv2Context()!!), "${server.baseUrl}/patch", callback)
        waitUntil(3000) { downloaded != null }
        assertEquals("new", downloaded!!.changes.single().items.single().text)
        configuration.divDownloader!!.downloadPatch(Div2View(divPro.getDiv2Context()!!), "${server.baseUrl}/nothing", callback)
        waitUntil(3000) { failed }
        assertTrue(failed)

        server.bodies["/anim.json"] = """{"v": "5.7", "layers": []}"""
        // The Lottie network cache comes from the DivLottieExtensionHandler that is present
        // because DivProLottieImpl was passed to start.
        val cache = configuration.extensionHandlers.filterIsInstance<DivLottieExtensionHandler>().single().networkCache
        cache.cacheComposition("${server.baseUrl}/anim.json")
        waitUntil { cache.loadCached("${server.baseUrl}/anim.json") != null }
        assertEquals("""{"v": "5.7", "layers": []}""", cache.loadCached("${server.baseUrl}/anim.json"))
        // Exactly one request: loadCached reads the stored composition without fetching it again.
        assertEquals(1, server.requests.count { it.uri == "/anim.json" })
    }
}
