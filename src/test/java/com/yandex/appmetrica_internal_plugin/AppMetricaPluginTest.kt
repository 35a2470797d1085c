/*
 * Robolectric tests of the plugin's Pigeon channels. Each call sends an argument list over a
 * dev.flutter.pigeon channel through FlutterHost and waits for the reply list. The SDK class keeps
 * a record with one text line per call it receives, and recorded returns only the lines a block
 * adds, so tests compare exact call sequences. A failure comes back as a reply whose first element
 * is the exception's class name. The first test must run before anything initializes the SDK,
 * which the name order ensures.
 */
package com.yandex.appmetrica_internal_plugin

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.yandex.metrica.YandexMetricaInternal
import host.FlutterHost
import host.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The SDK stand-in keeps its state for the whole run, so the tests run in name order. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AppMetricaPluginTest {

    private val host = FlutterHost(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
    /**
     * Collects the thread of every reply; the first test checks that all of them are the main
     * thread.
     */
    private val replyThreads = mutableListOf<Thread>()

    /** Sends the arguments to a Pigeon method and waits up to 5 s for the reply. */
    private fun call(api: String, method: String, vararg arguments: Any?): List<*>? {
        // A marker that tells a null reply apart from no reply. If nothing arrives within the
        // wait, the cast below throws ClassCastException.
        var reply: Any? = "none"
        host.send("dev.flutter.pigeon.$api.$method", arguments.toList()) { reply = it; replyThreads.add(Thread.currentThread()) }
        // 500 rounds of 10 ms; once the reply is in, the remaining rounds skip the wait and finish
        // at once.
        repeat(500) { if (reply == "none") waitFor(10) }
        return reply as List<*>?
    }

    /**
     * Address the SDK-level API and the per-reporter API; a reporter method takes the reporter's
     * API key as its first argument.
     */
    private fun sdk(method: String, vararg arguments: Any?) = call("AppMetricaInternalPigeon", method, *arguments)
    private fun reporter(method: String, vararg arguments: Any?) = call("ReporterInternalPigeon", method, *arguments)

    private fun recorded(block: () -> Unit): List<String> {
        // Counts the lines before the block, so only the block's own calls are returned, whatever
        // earlier tests left in the record.
        val before = YandexMetricaInternal.getRecord().size
        block()
        return YandexMetricaInternal.getRecord().drop(before)
    }

    @Test
    fun adsAndStartupAreAnsweredLaterOnMainThread() {
        // Before initialize, startup requests answer with error code 1 and no data.
        assertEquals(listOf(mapOf("data" to null, "error" to 1)), sdk("requestStartupParams", listOf("uuid")))
        assertEquals(listOf(mapOf("error" to 1)), sdk("requestStartupIdentifiers", listOf("uuid")))
        // Before startup, every ad identifier has details 4 and the same explanation.
        val noStartup = mapOf("advId" to null, "details" to 4, "errorExplanation" to "no startup yet")
        assertEquals(listOf(mapOf("googleAdvId" to noStartup, "huaweiAdvId" to noStartup, "yandexAdvId" to noStartup)),
            sdk("requestAdsIdentifiers"))

        // customHosts becomes both startup URLs, as the data checked below shows.
        sdk("initialize", mapOf("apiKey" to "k", "clids" to mapOf("c" to "1"), "customHosts" to listOf("http://127.0.0.1:9/")))
        val uuid = sdk("getUuid")!![0] as String
        val deviceId = sdk("getDeviceId")!![0] as String
        // Only known keys come back: other is dropped, and clids arrives here as the map's string
        // form {c=1}, not as a map.
        assertEquals(listOf(mapOf("data" to mapOf("uuid" to uuid, "clids" to "{c=1}"), "error" to 0)),
            sdk("requestStartupIdentifiers", listOf("uuid", "clids", "other")))
        val data = (sdk("requestStartupParams", listOf("uuid"))!![0] as Map<*, *>)
        // deviceIdHash is the hex form of the device id's String.hashCode; an id that hashes to
        // 255 would give ff.
        assertEquals(mapOf("uuid" to uuid, "deviceId" to deviceId, "deviceIdHash" to Integer.toHexString(deviceId.hashCode()),
            "getUrl" to "http://127.0.0.1:9/", "reportUrl" to "http://127.0.0.1:9/", "clids" to mapOf("c" to "1")), data["data"])
        // After initialize, the identifiers change from details 4 to details 1 for every provider,
        // and the cached answer matches the fresh one.
        val unavailable = mapOf("advId" to null, "details" to 1, "errorExplanation" to "no ad provider on this device")
        val ads = listOf(mapOf("googleAdvId" to unavailable, "huaweiAdvId" to unavailable, "yandexAdvId" to unavailable))
        assertEquals(ads, sdk("requestAdsIdentifiers"))
        assertEquals(ads, sdk("getCachedAdsIdentifiers"))
        // Every reply came on the main looper thread, including the ones answered later.
        assertTrue(replyThreads.all { it == Looper.getMainLooper().thread })
    }

    @Test
    fun callsReachSdkAndReporter() {
        val lines = recorded {
            sdk("putAppEnvironmentValue", "k", "v")
            sdk("putAppEnvironmentValue", "k", null)
            sdk("clearAppEnvironment")
            sdk("putErrorEnvironmentValue", "e", "1")
            sdk("sendEventsBuffer")
            sdk("enableAnrMonitoring")
            sdk("reportStatboxEvent", "d")
            sdk("reportStatboxEventWithName", "n", "d")
            sdk("reportStatboxEventWithMap", "n", mapOf("a" to 1))
            sdk("reportDiagnosticEvent", "n", "v")
            sdk("reportDiagnosticEventWithMap", "n", mapOf("b" to true))
            sdk("reportDiagnosticStatboxEvent", "n", "v")
            sdk("reportUserInfoEvent", mapOf("userId" to "u", "type" to "t", "options" to mapOf("age" to 30)))
            reporter("reportStatboxEvent", "r", "n", "d")
            reporter("reportStatboxEventWithMap", "r", "n", mapOf("a" to 1))
            reporter("reportDiagnosticEvent", "r", "n", "d")
            reporter("reportDiagnosticEventWithMap", "r", "n", mapOf("a" to 1))
            reporter("reportDiagnosticStatboxEvent", "r", "n", "d")
            reporter("reportUserInfoEvent", "r", mapOf("userId" to "u"))
            reporter("setUserInfo", "r", mapOf("userId" to "u", "options" to mapOf("x" to 1.5)))
        }
        // Each call gives one line. A null value is written as null, and reportStatboxEvent
        // without a name records the name StatboxEvent. Reporter calls are prefixed with reporter
        // and the key, and missing user info fields print as null.
        assertEquals(listOf("putAppEnvironmentValue k=v", "putAppEnvironmentValue k=null", "clearAppEnvironment",
            "putErrorEnvironmentValue e=1", "sendEventsBuffer", "enableAnrMonitoring", "reportStatboxEvent StatboxEvent d", "reportStatboxEvent n d", "reportStatboxEvent n {a=1}",
            "reportDiagnosticEvent n v", "reportDiagnosticEvent n {b=true}", "reportDiagnosticStatboxEvent n v",
            "reportUserInfoEvent UserInfo{userId=u, type=t, options={age=30}}",
            "reporter r reportStatboxEvent n d", "reporter r reportStatboxEvent n {a=1}", "reporter r reportDiagnosticEvent n d",
            "reporter r reportDiagnosticEvent n {a=1}", "reporter r reportDiagnosticStatboxEvent n d",
            "reporter r reportUserInfoEvent UserInfo{userId=u, type=null, options=null}",
            "reporter r setUserInfo UserInfo{userId=u, type=null, options={x=1.5}}"), lines)

        // A map with an Int key fails conversion, and the reply's first element is
        // ClassCastException; a null key gives NullPointerException.
        assertEquals("ClassCastException", sdk("reportStatboxEventWithMap", "n", mapOf(1 to "a"))!![0])
        assertEquals("NullPointerException", reporter("reportDiagnosticEventWithMap", "r", "n", mapOf(null to "a"))!![0])
        // A null map is accepted: the reply is a list holding only null, the same success reply
        // that initialize gives.
        assertEquals(listOf(null), sdk("reportStatboxEventWithMap", "n", null))
    }

    @Test
    fun initializeConvertsFullConfig() {
        // The values come in loose types, such as an Int longitude, an Int timestamp and a Long
        // count, to exercise the conversions.
        val config = mapOf(
            "apiKey" to "key", "appVersion" to "2.0", "crashReporting" to true, "logs" to false,
            "location" to mapOf("provider" to "gps", "latitude" to 55.5, "longitude" to 37, "course" to 90.25, "timestamp" to 1000),
            "sessionTimeout" to 30, "maxReportsInDatabaseCount" to 3_000_000_000L,
            "preloadInfo" to mapOf("trackingId" to "t", "additionalInfo" to mapOf("a" to "b")),
            "clids" to mapOf("c" to "1"), "appEnvironment" to mapOf("env" to "x"), "errorEnvironment" to mapOf("err" to "y"),
            "pulseConfig" to mapOf("histogramPrefix" to "P.", "channelId" to 2, "processes" to listOf("main"), "variations" to mapOf("v" to "1"))
        )
        // single() also asserts that initialize records exactly one line.
        val line = recorded { assertEquals(listOf(null), sdk("initialize", config)) }.single()
        // logs=false leaves no entry, the integer longitude 37 prints as 37.000000, and
        // additionalInfo is recorded as additionalParams. maxReportsInDatabaseCount is narrowed to
        // 32 bits: 3 000 000 000 − 4 294 967 296 = −1 294 967 296. Only the start of the line is
        // compared, because it goes on after on device.
        assertTrue(line, line.startsWith("initialize {apiKey=key, appVersion=2.0, crashReporting=true, " +
            "location=Location[gps 55.500000,37.000000 et=0 bear=90.25], maxReportsInDatabaseCount=-1294967296, " +
            "sessionTimeout=30, preloadInfo={trackingId=t, additionalParams={a=b}}, clids={c=1}, preloadInfoAutoTracking=null, " +
            "appEnvironment={env=x}, pulseConfig={histogramPrefix=P., channelId=2, processes=[main], variations={v=1}}, " +
            "errorEnvironment={err=y}} on device "))
        // getClids returns the clids from this initialize.
        assertEquals(listOf(mapOf("c" to "1")), sdk("getClids"))

        val bad = mapOf("apiKey" to "key", "preloadInfo" to mapOf("trackingId" to "t", "additionalInfo" to mapOf("a" to 1)))
        // The non-string additionalInfo value fails conversion with ClassCastException before
        // anything reaches the SDK, so no line is recorded.
        assertEquals(emptyList<String>(), recorded { assertEquals("ClassCastException", sdk("initialize", bad)!![0]) })
    }

    @Test
    fun reporterIsActivatedAndTouched() {
        val lines = recorded {
            sdk("activateReporter", mapOf("apiKey" to "rep", "logs" to true, "sessionTimeout" to 10, "appEnvironment" to mapOf("a" to "1")))
            // touchReporter records nothing, and a reporter call may name a key that was never
            // activated, as other shows.
            sdk("touchReporter", "other")
            reporter("putAppEnvironmentValue", "rep", "b", "2")
            reporter("clearAppEnvironment", "other")
            sdk("activatePulse", mapOf("histogramPrefix" to "H.", "histogramsReporting" to false))
        }
        // A reporter call with no further arguments leaves a trailing space after its method name.
        assertEquals(listOf("activateReporter {apiKey=rep, logs=true, sessionTimeout=10, appEnvironment={a=1}}",
            "reporter rep putAppEnvironmentValue b=2",
            "reporter other clearAppEnvironment ",
            "activatePulse {histogramPrefix=H., histogramsReporting=false}"), lines)
        // An unknown method gets a null reply, not silence, since a missing reply would make the
        // cast in call fail.
        assertNull(sdk("noSuchMethod"))
    }
}
