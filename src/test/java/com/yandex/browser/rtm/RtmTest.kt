/*
 * Tests the RTM reporting library from end to end. Before each test a LocalServer starts and
 * becomes the upload URL through RTMLib's app-host statics, so uploads either post to it or,
 * through the recorder scheduler, are stored in payloads with no network involved. Builder-based
 * tests go through uploadThroughExecutor, which sends on a single-thread executor, waits for it to
 * drain and then requires exactly one POST to the configured path. The other tests call the
 * blocking upload, the stack-trace shrinker and the encoding and trimming helpers directly.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.android.ExecutorServiceRTMUploadScheduler
import com.yandex.browser.rtm.multiplatform.getShrunkStackTrace
import com.yandex.browser.rtm.util.Encoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LocalServer
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class RtmTest {

    private lateinit var server: LocalServer
    private val payloads = mutableListOf<String>()
    /**
     * Scheduler that never uploads: each payload passed to schedule is appended to payloads, so a
     * test can read the exact string a builder produced.
     */
    private val recorder = object : RTMUploadScheduler {
        override fun schedule(eventPayload: String) {
            payloads.add(eventPayload)
        }
    }

    @Before
    fun startServer() {
        server = LocalServer()
        // Statics are reset before every test because the server port changes each time and one
        // test points them at a dead port.
        RTMLib.initializeAppHostStatics(RTMLib.appHostStaticsBuilder().uploadUrl("${server.baseUrl}/clck/click"))
    }

    @After
    fun stopServer() = server.close()

    /**
     * Returns the body of the single request the send produced. The lib has user id 42 and two
     * fixed slots, so the expected payloads can be written out literally.
     */
    private fun uploadThroughExecutor(send: (RTMLib) -> Unit): String {
        val executor = Executors.newSingleThreadExecutor()
        val lib = RTMLib.builder("proj", "2.0", ExecutorServiceRTMUploadScheduler(executor))
            .platform(Platform.ANDROID).environment(Environment.PRODUCTION)
            .userIdProvider { "42" }.slotsProvider { "1,0,5;2,0,7" }.build()
        send(lib)
        // shutdown followed by awaitTermination lets the queued upload finish before the request
        // list is read; without the wait, the assertions would race the worker thread.
        executor.shutdown()
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS))
        assertEquals(1, server.requests.size)
        assertEquals("POST", server.requests[0].method)
        assertEquals("/clck/click", server.requests[0].uri)
        return server.requests[0].body
    }

    @Test
    fun errorReportIsBuiltAndUploaded() {
        val body = uploadThroughExecutor {
            it.newErrorBuilder("Feed crashed").setLevel(ErrorLevel.FATAL).setUrl("https://h/p?q=1")
                .setStackTrace(IllegalStateException("boom"), 1, 1)
                .addGenericVariable("-block", "feed").send()
        }
        // Depths of 1 and 1 leave only the exception header, so the encoded -stack value is that
        // header plus a newline.
        val stack = Encoder.encode("java.lang.IllegalStateException: boom\n")
        assertTrue(body, body.startsWith("/path=690.2354/slots=1,0,5;2,0,7/vars=-msg=Feed+crashed," +
                "-project=proj,-version=2.0,-platform=android,-env=production,-yandexuid=42,-stack=$stack"))
        // The url value is percent-encoded in full, including ':', '/', '?' and '='; custom
        // variables such as -block come after level and url.
        assertTrue(body, body.endsWith(",-level=fatal,-url=https%3A%2F%2Fh%2Fp%3Fq%3D1,-block=feed/*"))
        assertTrue(RTMPayloadUtils.isFatalError(body))
    }

    @Test
    fun namedValueEventIsBuiltAndUploaded() {
        val body = uploadThroughExecutor {
            it.newEventBuilder("startup time", 1.5f).setLoggedIn(true).setTable("events").send()
        }
        // The table from setTable becomes its own path segment; the float value is written with
        // its type, and logged-in true is written as 1.
        assertEquals("/path=690.2354/slots=1,0,5;2,0,7/table=events/vars=-name=startup+time,-project=proj," +
                "-version=2.0,-platform=android,-env=production,-yandexuid=42,-type=float,-value=1.5,-loggedin=1/*", body)
    }

    @Test
    fun uploadAndWaitGivesResultFromStatus() {
        // The call blocks until the server answers, so the requests can be checked right after it;
        // the status enum follows the HTTP code.
        val ok = RTMLib.uploadEventAndWaitResult("/path=1/vars=-msg=a/*")
        assertEquals(200, ok.httpResultCode)
        assertEquals(RTMUploadResult.Status.HTTP_RESPONSE_200, ok.status)
        assertTrue(ok.isSuccessful)

        // Changing postStatus makes the same server answer 503, which gives a result that is not
        // successful.
        server.postStatus = 503
        val failed = RTMLib.uploadEventAndWaitResult("/path=1/vars=-msg=b/*")
        assertEquals(503, failed.httpResultCode)
        assertEquals(RTMUploadResult.Status.HTTP_RESPONSE_503, failed.status)
        assertFalse(failed.isSuccessful)
        assertEquals(listOf("/path=1/vars=-msg=a/*", "/path=1/vars=-msg=b/*"), server.requests.map { it.body })
    }

    @Test
    fun unreachableServerGivesConnectivityError() {
        // Binding port 0 and closing the socket yields a local port with no listener, so the
        // connection fails and the result carries -1 with the connectivity status instead of an
        // HTTP code.
        val port = ServerSocket(0).use { it.localPort }
        RTMLib.initializeAppHostStatics(RTMLib.appHostStaticsBuilder().uploadUrl("http://127.0.0.1:$port/"))
        val result = RTMLib.uploadEventAndWaitResult("/path=1/*")
        assertEquals(-1, result.httpResultCode)
        assertEquals(RTMUploadResult.Status.GENERIC_CONNECTIVITY_ERROR, result.status)
    }

    @Test
    fun shrunkStackTraceNamesEachCauseOnce() {
        val root = IllegalArgumentException("root")
        // Chain top, middle, inner, root: the test expects the top header first, the two middle
        // causes folded into one omission line, and only the root printed with Caused by.
        val trace = getShrunkStackTrace(RuntimeException("top", Exception("middle", Exception("inner", root))), 1, 2)
        val lines = trace.lines()
        assertTrue(lines[0], lines[0] == "java.lang.RuntimeException: top")
        assertEquals("... 2 intermediate causes were omitted.", lines[3])
        assertEquals("Caused by: java.lang.IllegalArgumentException: root", lines[4])
        assertEquals(1, Regex("Caused by:").findAll(trace).count())

        // With a two-level chain nothing is omitted: dropping the tab-indented frame lines leaves
        // the three headers plus one last line, which dropLast removes.
        val twoDeep = getShrunkStackTrace(RuntimeException("top", Exception("middle", root)), 2, 1)
        assertEquals(listOf("java.lang.RuntimeException: top", "Caused by: java.lang.Exception: middle",
            "Caused by: java.lang.IllegalArgumentException: root"), twoDeep.lines().filter { !it.startsWith("\t") }.dropLast(1))
    }

    @Test
    fun varsAreEncodedAndTrimmed() {
        // A space becomes '+', and letters, '_' and '.' stay as they are, while '-' and '~' are
        // escaped; non-ASCII text is encoded as its UTF-8 bytes, two for the Cyrillic letter and
        // four for the surrogate pair.
        assertEquals("a+b_c.%2D%7E%D0%AF%F0%9F%98%80", Encoder.encode("a b_c.-~Я\uD83D\uDE00"))
        // Trimming never cuts inside an escape: limits of 3 and 4 both fall inside %20 and keep
        // ab, while 5 fits the whole escape.
        assertEquals("ab", RTMEncodedVarsStringBuilder.trimEncodedIfNeeded("ab%20cd", 4))
        assertEquals("ab", RTMEncodedVarsStringBuilder.trimEncodedIfNeeded("ab%20cd", 3))
        assertEquals("ab%20", RTMEncodedVarsStringBuilder.trimEncodedIfNeeded("ab%20cd", 5))

        // A value is capped at 1000 encoded characters; the vars as a whole stay within 10000.
        val lib = RTMLib.builder("p", "1", recorder).build()
        val builder = lib.newErrorBuilder("m")
        // Twelve values of 2000 characters each: every value is capped at 1000, and twelve capped
        // pairs would pass the 10000 total, so the last ones are left out.
        repeat(12) { builder.addGenericVariable("k$it", "x".repeat(2000)) }
        // The payload check's java.util.regex recurses per character (Android's ICU regex does not):
        // a 10000-character payload needs a larger stack than the JVM's default.
        Thread(null, { builder.send() }, "send", 256L shl 20).apply { start() }.join()
        val vars = payloads.single().substringAfter("/vars=").removeSuffix("/*")
        assertTrue(vars.length <= 10000)
        // The k0 value is exactly 1000 x characters, so capping keeps the start of a value.
        assertEquals("x".repeat(1000), vars.split(",").first { it.startsWith("k0=") }.removePrefix("k0="))
        assertFalse(vars.contains("k11="))
    }

    @Test
    fun blankMessageOrKeyIsRefused() {
        val lib = RTMLib.builder("p", "1", recorder).build()
        // A message of one space and an empty key both throw before anything is scheduled, so
        // nothing reaches payloads.
        assertThrows(IllegalArgumentException::class.java) { lib.newErrorBuilder(" ") }
        assertThrows(IllegalArgumentException::class.java) { lib.newErrorBuilder("m").addGenericVariable("", "v") }
        assertTrue(payloads.isEmpty())
    }
}
