/*
 * Tests the divkitpro Flutter plugin through FlutterHost, which invokes its method channel and
 * listens on divkitpro/events, against a local server that serves
 * examples/divpro-publications.json. Replies arrive as lists, [null] for success and [code,
 * message, details] for an error, while an unknown method answers null. The first test runs the
 * whole path: initialize, the download after which the event ids arrive, then the cards shown by
 * onStart, onEvent and onUrl, and the log requests they cause.
 */
package expert.cm.divkitpro

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yandex.div.core.view2.Div2View
import host.FlutterHost
import host.waitFor
import host.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.LocalServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DivkitproPluginTest {

    private val server = LocalServer().apply { publications = "/v1/publications" to File("examples/divpro-publications.json") }
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val host = FlutterHost(activity)
    private val arguments = mapOf("key" to "k", "serverUrl" to "${server.baseUrl}/v1/publications/", "isTestEnvironment" to false)

    @After
    fun stop() = server.close()

    private fun call(method: String, arguments: Any? = null, on: FlutterHost = host): Any? {
        // The "none" marker stays if nothing answers within 300 ms, so a returned null means the
        // plugin did answer, with null.
        var reply: Any? = "none"
        on.invoke("divkitpro", method, arguments) { reply = it }
        waitFor(300)
        return reply
    }

    private fun shown(): String? =
        ((activity.window.decorView as ViewGroup).findViewWithTag<View>("SHOWING_SCREEN_TAG") as Div2View?)?.text?.toString()

    /** Waits up to 3 s for the card with this text over the activity. */
    private fun assertShown(expected: String) {
        waitUntil(3000) { shown() == expected }
        assertEquals(expected, shown())
    }

    @Test
    fun callsShowTheirScreensAndEventsArriveAfterDownload() {
        val events = mutableListOf<Any?>()
        host.listen("divkitpro/events") { events.add(it) }
        assertEquals(listOf(null), call("initialize", arguments))
        waitUntil(3000) { events.isNotEmpty() }
        // One event message arrives, holding a list with a list of the ids, here only purchase.
        assertEquals(listOf(listOf(listOf("purchase"))), events)

        assertEquals(listOf(null), call("onStart"))
        assertShown("Welcome!")
        assertEquals(listOf(null), call("onEvent", mapOf("event" to "purchase")))
        assertShown("Thanks for the purchase")
        assertEquals(listOf(null), call("onUrl", mapOf("url" to "https://example.test/catalog")))
        assertShown("Catalog tips")
        // Each log url is sent by its own task: waits up to 5 s for all, then compares them in any order.
        val expected = listOf("/log/welcome/show", "/log/welcome/close", "/log/promo/show", "/log/promo/close", "/log/catalog/show")
        val logs = { server.requests.map { it.uri }.filter { it.startsWith("/log/") } }
        waitUntil { logs().size >= expected.size }
        assertEquals(expected.sorted(), logs().sorted())
    }

    @Test
    fun missingArgumentsGiveErrorCodeOne() {
        val messages = mapOf("key" to "key argument is missing or have invalid type (type String expected)",
            "serverUrl" to "serverUrl argument is missing or have invalid type (type String expected)",
            "isTestEnvironment" to "isTestEnvironment argument is missing or have invalid type (type Boolean expected)")
        // arguments - missing drops one key at a time; each call fails with code "1", that key's
        // message and null details.
        messages.forEach { (missing, message) -> assertEquals(listOf("1", message, null), call("initialize", arguments - missing)) }
        assertEquals("1", (call("onEvent", emptyMap<String, Any>()) as List<*>)[0])
        assertEquals("1", (call("onUrl") as List<*>)[0])
    }

    @Test
    fun unknownMethodIsNotImplementedAndCallsBeforeInitializeDoNothing() {
        // An unknown method answers null, while onEvent and onStart before initialize succeed yet
        // show nothing and send no request.
        assertEquals(null, call("close"))
        assertEquals(listOf(null), call("onEvent", mapOf("event" to "purchase")))
        assertEquals(listOf(null), call("onStart"))
        assertEquals(null, shown())
        assertEquals(emptyList<Any>(), server.requests)
    }

    @Test
    fun initializeWithoutActivityIsRefused() {
        val engineOnly = FlutterHost(null)
        assertEquals(listOf("1", "activity instance is not provided or instance is not a ComponentActivity", null),
            call("initialize", arguments, engineOnly))
    }
}
