/*
 * Checks DivPro's core rules under Robolectric, with content published to the local server. It
 * covers which trigger shows which screen and by what priority, how closing counts a show, moving
 * to a new activity, and using local data before the first server answer. It also checks the
 * request URL and flags header, the conditions a screen must meet, and how published JSON is
 * parsed into typed screens. The metadata helper parses a screen's metadata, so ConditionsChecker
 * can be tested without showing anything.
 */
package com.yandex.divpro

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yandex.div.data.DivParsingEnvironment
import com.yandex.div.json.ParsingErrorLogger
import com.yandex.divpro.core.DivProTrigger
import com.yandex.divpro.divkit.DivParser
import com.yandex.divpro.model.DivProConfig
import com.yandex.divpro.model.Screen
import com.yandex.divpro.repository.ConditionsChecker
import com.yandex.divpro.repository.ConditionsRepository
import host.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DivProTest : DivProTestBase() {

    @Test
    fun triggersShowTheirScreensByPriority() {
        publish(screen("start_low", """{"type": "on_start"}""", """, "priority": 1"""),
            screen("start_high", """{"type": "on_start"}""", """, "priority": 5"""),
            screen("event", """{"type": "on_event", "event_id": "buy"}"""),
            screen("url", """{"type": "on_url", "url": "https://e.test/x"}"""))
        val divPro = start()
        // Both on_start screens qualify, and the one with priority 5 wins.
        assertShown("start_high") { divPro.onStart() }
        back()
        assertShown("event") { divPro.onEvent("buy") }
        back()
        assertShown("url") { divPro.onUrl(Uri.parse("https://e.test/x")) }
        back()
        // Event ids and URLs that no screen lists show nothing and add no logs.
        assertShown(null) { divPro.onEvent("sell") }
        assertShown(null) { divPro.onUrl(Uri.parse("https://e.test/y")) }
        assertLogs("/log/start_high/show", "/log/start_high/close", "/log/event/show", "/log/event/close",
            "/log/url/show", "/log/url/close")
    }

    @Test
    fun backOrCloseActionHidesScreenAndCountsShow() {
        // With no show_count, once shows one time; with show_count 1, twice shows two times.
        publish(screen("once", """{"type": "on_event", "event_id": "e"}"""),
            screen("twice", """{"type": "on_event", "event_id": "f"}""", """, "show_count": 1"""))
        val divPro = start()
        assertShown("once") { divPro.onEvent("e") }
        back()
        assertShown(null) { divPro.onEvent("e") }

        assertShown("twice") { divPro.onEvent("f") }
        // A tap on the shown screen closes it and, like back, counts the show: the next onEvent
        // still shows twice, and the one after shows nothing.
        assertShown(null) { (activity.window.decorView as ViewGroup).findViewWithTag<View>("SHOWING_SCREEN_TAG").performClick() }
        assertShown("twice") { divPro.onEvent("f") }
        back()
        assertShown(null) { divPro.onEvent("f") }
        assertLogs("/log/once/show", "/log/once/close", "/log/twice/show", "/log/twice/close",
            "/log/twice/show", "/log/twice/close")
    }

    @Test
    fun screenGoesOverNewActivityAfterOldOneIsDestroyed() {
        publish(screen("event", """{"type": "on_event", "event_id": "buy"}"""))
        val divPro = start()
        // The second activity is set before the first is destroyed, and the screen then appears on
        // it.
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        divPro.setActivity(second)
        activityController.pause().stop().destroy()
        assertShown("event", on = second) { divPro.onEvent("buy") }
    }

    @Test
    fun localDataIsUsedBeforeFirstServerAnswer() {
        // local is passed at start and serves until the first answer arrives; onRequestsAllowed
        // then fetches the published screen, which replaces it.
        val local = JSONObject().put("screens", JSONArray().put(screen("local", """{"type": "on_event", "event_id": "e"}""")))
        val divPro = start(params(local = local))
        assertShown("local") { divPro.onEvent("e") }
        back()

        publish(screen("server", """{"type": "on_event", "event_id": "e"}"""))
        awaitContent(divPro) { divPro.onRequestsAllowed() }
        assertShown("server") { divPro.onEvent("e") }
    }

    @Test
    fun requestUrlAndFlagsHeader() {
        publish()
        val divPro = start(params(flags = arrayOf("a", "b")))
        // The second request carries only the new flags, so updateFlags replaces a and b; each
        // header value ends with no_flex;no_lottie.
        divPro.updateFlags(arrayOf("c"), scheduleRequestImmediately = true)
        // Only publication requests count here, so other requests to the server do not change the
        // totals.
        val publications = { server.requests.filter { it.uri.startsWith("/v1/publications/key?") } }
        waitUntil { publications().size >= 2 }
        val requests = publications()
        assertEquals(2, requests.size)
        val query = Uri.parse(requests[0].uri)
        assertEquals("android", query.getQueryParameter("platform"))
        assertEquals("2.0", query.getQueryParameter("app_version"))
        assertEquals("fullscreen,story,widget", query.getQueryParameter("filter_type"))
        assertEquals("1", query.getQueryParameter("test"))
        assertEquals(listOf("a;b;no_flex;no_lottie", "c;no_flex;no_lottie"), requests.map { it.headers["x-divpro-flags"] })
    }

    private val parser = DivParser(ParsingErrorLogger.LOG)

    /**
     * Wraps extra JSON into an on_start screen named s and parses its metadata.
     */
    private fun metadata(json: String) =
        parser.parseScreenMetadata(Screen.fromJson(DivParsingEnvironment(ParsingErrorLogger.LOG), screen("s", """{"type": "on_start"}""", json)))

    @Test
    fun conditionsOfScreens() {
        val repository = ConditionsRepository(app, params())
        val checker = ConditionsChecker(repository)
        val start = DivProTrigger.OnStart
        val now = System.currentTimeMillis()
        // Start and expiry dates are given in seconds; dayMillis is the milliseconds since
        // midnight UTC, the unit of min_time_of_day and max_time_of_day.
        val seconds = now / 1000
        val dayMillis = now % 86_400_000

        assertTrue(checker.checkMetadata(metadata(""), start))
        // Metadata matches only the triggers it lists, so an on_start screen fails for an event.
        assertFalse(checker.checkMetadata(metadata(""), DivProTrigger.OnEvent("e")))
        assertFalse(checker.checkMetadata(metadata(""", "start_date": ${seconds + 100}"""), start))
        assertTrue(checker.checkMetadata(metadata(""", "start_date": ${seconds - 100}, "expiry_date": ${seconds + 100}"""), start))
        assertFalse(checker.checkMetadata(metadata(""", "expiry_date": ${seconds - 100}"""), start))
        val around = """, "allowed_time_intervals": [{"min_time_of_day": ${dayMillis - 60_000}, "max_time_of_day": ${dayMillis + 60_000}}]"""
        val later = """, "allowed_time_intervals": [{"min_time_of_day": ${dayMillis + 60_000}, "max_time_of_day": ${dayMillis + 120_000}}]"""
        assertTrue(checker.checkMetadata(metadata(around), start))
        assertFalse(checker.checkMetadata(metadata(later), start))

        repository.saveConfig(DivProConfig(intervalBetweenShowingOnStart = 3600))
        repository.setLastTimeShownOnStart(now)
        // With a one-hour gap and a showing recorded just now, ignore_interval_between_showing
        // still lets the screen pass.
        assertTrue(checker.checkMetadata(metadata(""", "ignore_interval_between_showing": true"""), start))
    }

    @Test
    fun eachScreenTypeIsParsedAndBadScreenRefused() {
        val screens = JSONArray()
            .put(screen("full", """{"type": "on_start"}"""))
            .put(screen("story", """{"type": "on_event", "event_id": "e"}""").put("type", "story").put("payloads", JSONArray().put(card("1")).put(card("2"))))
            .put(JSONObject().put("type", "widget").put("id", "w").put("place_id", "feed").put("payload", card("w")))
            .put(JSONObject().put("type", "flex").put("id", "f").put("triggers", JSONArray().put(JSONObject().put("type", "on_start"))))
            .put(screen("no_triggers", "").put("triggers", JSONArray()))
            .put(screen("", """{"type": "on_start"}"""))
            .put(screen("bad_type", """{"type": "on_start"}""").put("type", "banner"))
        // Only the first four are kept: the screen with no triggers, the one with an empty id and
        // the one of type banner are dropped, while flex is accepted without a payload.
        val data = parser.parseDivProData(JSONObject().put("screens", screens).put("config", JSONObject().put("interval_between_showing_on_start", 60)))!!
        assertEquals(listOf("full", "story", "w", "f"), data.screens!!.map { it.value().id })
        assertEquals(listOf(Screen.FullscreenCase::class, Screen.StoryCase::class, Screen.WidgetCase::class, Screen.Flex::class),
            data.screens!!.map { it::class })
        // The story keeps both of its cards as payloads.
        assertEquals(2, (data.screens!![1] as Screen.StoryCase).value.payloads.size)
        assertEquals(60L, data.config!!.intervalBetweenShowingOnStart)
    }
}
