/*
 * Runs the rtm library against the local server and replays the input lines through one of two
 * RTMLib clients. Upload settings are set once for the whole process, and the two clients differ
 * only in their upload scheduler. The one single-thread executor carries both async uploads and
 * status changes, so a status line affects only the uploads queued after it. The server's requests
 * are listed only after that executor has drained.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.android.ExecutorServiceRTMUploadScheduler
import org.junit.Test
import stubs.server.LocalServer
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The rtm library's example. It starts the local server, points the upload URL at it and reads the
 * input file (-Dinput=...), a line each:
 *   status <code>                                   the server answers the next uploads with this
 *   <async|wait> error <level> <url> | <message> | <key>=<value>,...
 *   <async|wait> event <name> <string|float|integer> <value>
 * async sends through ExecutorServiceRTMUploadScheduler, wait through RTMLib.uploadEventAndWaitResult,
 * printing the result. An error report carries the shrunk stack trace of an exception thrown with its
 * message. At the end it prints the payloads that the server received.
 */
class RtmExample {

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: error("Give the input file with -Dinput=<file>"))
        LocalServer().use { server ->
            RTMLib.initializeAppHostStatics(RTMLib.appHostStaticsBuilder()
                .uploadUrl("${server.baseUrl}/clck/click")
                .loggerDelegate { message, throwable -> println("rtm log: $message: $throwable") }
                .assertDelegate { message, _ -> println("rtm assert: $message") })

            val executor = Executors.newSingleThreadExecutor()
            val async = RTMLib.builder("example", "1.0", ExecutorServiceRTMUploadScheduler(executor))
                .platform(Platform.ANDROID).environment(Environment.TESTING).build()
            // Uploads on the calling thread and prints the result before send returns, so wait
            // lines report in input order.
            val wait = RTMLib.builder("example", "1.0", object : RTMUploadScheduler {
                override fun schedule(eventPayload: String) {
                    val result = RTMLib.uploadEventAndWaitResult(eventPayload)
                    println("  upload result: ${result.httpResultCode} ${result.status}, successful: ${result.isSuccessful}")
                }
            }).platform(Platform.ANDROID).environment(Environment.TESTING).build()

            input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                println("> $line")
                // limit = 3 keeps the rest as one piece: "wait event clicks integer 5" gives
                // [wait, event, "clicks integer 5"], which sendEvent splits again.
                val words = line.split(Regex("\\s+"), limit = 3)
                if (words[0] == "status") {
                    // get() blocks until the executor has run the change, which comes after any
                    // async uploads already queued.
                    executor.submit { server.postStatus = words[1].toInt() }.get()
                    return@forEach
                }
                // Any first word other than wait picks the executor client, not only async.
                val lib = if (words[0] == "wait") wait else async
                when (words[1]) {
                    "error" -> sendError(lib, words[2])
                    "event" -> sendEvent(lib, words[2])
                    else -> error("Unknown line: $line")
                }
            }
            // Waiting at most 10 s for the queue to empty lets the last async uploads reach the
            // server before its requests are listed.
            executor.shutdown()
            executor.awaitTermination(10, TimeUnit.SECONDS)

            println("The server received:")
            server.requests.forEach {
                println("  ${it.method} ${it.uri} fatal=${RTMPayloadUtils.isFatalError(it.body)}")
                println("    ${it.body}")
            }
        }
    }

    private fun sendError(lib: RTMLib, text: String) {
        // The text needs at least two '|' separators, or the destructuring throws; extra pieces
        // are dropped. "<level> /page | boom | a=1,b=2" gives message "boom" and vars "a=1,b=2".
        val (head, message, vars) = text.split("|").map { it.trim() }
        val (level, url) = head.split(Regex("\\s+"))
        // The level word is uppercased and must equal an ErrorLevel constant name, or valueOf
        // throws.
        val builder = lib.newErrorBuilder(message)
            .setLevel(ErrorLevel.valueOf(level.uppercase()))
            .setUrl(url)
            .setStackTrace(thrown(message))
        // Blank pieces are skipped, so an empty variables part adds nothing. limit = 2 lets a
        // value itself contain '='.
        vars.split(",").filter { it.isNotBlank() }.forEach {
            val (key, value) = it.split("=", limit = 2)
            builder.addGenericVariable(key.trim(), value.trim())
        }
        builder.send()
    }

    private fun sendEvent(lib: RTMLib, text: String) {
        // Any type other than float or integer, string included, sends the value as text with its
        // spaces kept.
        val (name, type, value) = text.split(Regex("\\s+"), limit = 3)
        when (type) {
            "float" -> lib.newEventBuilder(name, value.toFloat())
            "integer" -> lib.newEventBuilder(name, value.toInt())
            else -> lib.newEventBuilder(name, value)
        }.send()
    }

    /**
     * Throwing and catching gives the exception a filled stack trace and an IOException cause for
     * setStackTrace.
     */
    private fun thrown(message: String): Throwable = try {
        try {
            throw java.io.IOException("cause of: $message")
        } catch (e: java.io.IOException) {
            throw IllegalStateException(message, e)
        }
    } catch (e: IllegalStateException) {
        e
    }
}
