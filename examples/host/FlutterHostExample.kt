/*
 * Runs a script of Dart-side steps against a FlutterHost bound to one FragmentActivity. For each
 * step it prints the step, its replies and events, then any new camera log lines and any change in
 * the shown divpro screen. Steps run in file order on the test thread. Three things carry over
 * between steps: the optional local server, the last shown screen and how much of the log was
 * already printed. A server that was started always has its requests listed and is closed at the
 * end.
 */
package host

import android.hardware.camera2.CameraCharacteristics
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yandex.div.core.view2.Div2View
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.server.LocalServer
import java.io.File

/**
 * The Flutter host example: an androidx FragmentActivity with the plugins attached, driven by a
 * calls file (-Dinput=..., a JSON array) whose steps play the Dart side:
 *   {"cameras": [{"id", "facing": "back|front|external", "focalLengths": [mm], "sensorSize": [w, h]}]}
 *   {"channel", "method", "arguments"}    a method call
 *   {"channel", "message"}                a plain message (Pigeon channels)
 *   {"listen": channel}                   prints the channel's events from then on
 *   {"view": type, "id": n, "arguments"}  creates a platform view;  {"dispose": n} disposes it
 *   {"wait": ms}                          lets time pass
 *   {"publications": file}                starts the local server with these divpro publications;
 *                                         "$SERVER" in arguments is then its address
 * In arguments and messages, {"@entries": [[key, value], ...]} is a map whose keys need not be
 * strings.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterHostExample {

    @Test
    fun run() {
        // The whole file is parsed before anything runs, so malformed JSON fails before the
        // activity exists.
        val steps = JSONArray(File(System.getProperty("input") ?: error("Give the calls file with -Dinput=<file>")).readText())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = FlutterHost(activity)
        println("attached: ${host.plugins.joinToString { it.javaClass.simpleName }}")
        try {
            play(steps, host, activity)
        } finally {
            server?.let { server ->
                println("The server received:")
                server.requests.forEach { println("  ${it.method} ${it.uri}") }
                server.close()
            }
        }
    }

    /**
     * Null until a publications step; until then $SERVER in strings stays as written.
     */
    private var server: LocalServer? = null
    /**
     * Compared by identity, so a screen prints once when it appears and again only when another
     * replaces it.
     */
    private var shownScreen: View? = null

    private fun play(steps: JSONArray, host: FlutterHost, activity: FragmentActivity) {
        for (i in 0 until steps.length()) {
            val step = steps.getJSONObject(i)
            println("> $step")
            // The first key found in this order decides the step: a step with both method and
            // message is a call, and one with view and dispose creates a view.
            when {
                step.has("cameras") -> registerCameras(step.getJSONArray("cameras"))
                step.has("method") -> {
                    // A handler that answers during invoke sets the flag before the check below; a
                    // later answer still prints its "reply:" line when it comes.
                    var replied = false
                    host.invoke(step.getString("channel"), step.getString("method"), toKotlin(step.opt("arguments"))) {
                        replied = true
                        println("  reply: ${FlutterHost.show(it)}")
                    }
                    if (!replied) println("  no reply yet")
                }
                step.has("message") -> host.send(step.getString("channel"), toKotlin(step.get("message"))) {
                    println("  reply: ${FlutterHost.show(it)}")
                }
                step.has("listen") -> step.getString("listen").let { channel ->
                    host.listen(channel) { println("  event on $channel: ${FlutterHost.show(it)}") }
                }
                step.has("view") -> {
                    val view = host.createView(step.getString("view"), step.getInt("id"), toKotlin(step.opt("arguments")))
                    // 100 ms lets the view attach before isAttachedToWindow is read.
                    waitFor(100)
                    println("  created ${view.javaClass.simpleName} showing ${view.view.javaClass.simpleName}, attached: ${view.view.isAttachedToWindow}")
                }
                step.has("dispose") -> host.disposeView(step.getInt("dispose")).also { println("  disposed") }
                step.has("wait") -> waitFor(step.getLong("wait"))
                step.has("publications") -> server = LocalServer().apply {
                    publications = "/v1/publications" to File(step.getString("publications"))
                }
                else -> error("Unknown step: $step")
            }
            // Logs and screen are checked after every step, whatever its kind.
            printCameraLog()
            printShownScreen(host, activity)
        }
    }

    /** Prints the divpro screen over the activity when it changes. */
    private fun printShownScreen(host: FlutterHost, activity: FragmentActivity) {
        waitFor(300)
        val screen = (activity.window.decorView as ViewGroup).findViewWithTag<View>("SHOWING_SCREEN_TAG")
        if (screen !== shownScreen) {
            // A Div2View prints its text and logId, any other view its class name, and no tagged
            // view prints nothing.
            println("  activity shows: ${(screen as? Div2View)?.let { "'${it.text}' (${it.logId})" } ?: screen?.javaClass?.simpleName ?: "nothing"}")
            shownScreen = screen
        }
    }

    /**
     * How many ShadowLog entries were already looked at; only later entries are printed.
     */
    private var logsSeen = 0

    /** Prints what the camera view logged and the camera states that CameraX published since the last step. */
    private fun printCameraLog() {
        val logs = ShadowLog.getLogs()
        // Keeps everything tagged CameraKitController and the camera state messages, each with its
        // throwable if there is one.
        logs.drop(logsSeen).filter { it.tag == "CameraKitController" || it.msg.startsWith("Publishing new public camera state") }
            .forEach { println("  log ${it.tag}: ${it.msg}${it.throwable?.let { e -> " ($e)" } ?: ""}") }
        logsSeen = logs.size
    }

    private fun registerCameras(cameras: JSONArray) {
        for (i in 0 until cameras.length()) {
            val camera = cameras.getJSONObject(i)
            // A missing or unknown facing gives null, so registerCamera leaves LENS_FACING out.
            val facing = when (camera.optString("facing")) {
                "back" -> CameraCharacteristics.LENS_FACING_BACK
                "front" -> CameraCharacteristics.LENS_FACING_FRONT
                "external" -> CameraCharacteristics.LENS_FACING_EXTERNAL
                else -> null
            }
            val focalLengths = camera.optJSONArray("focalLengths")?.let { lengths ->
                FloatArray(lengths.length()) { lengths.getDouble(it).toFloat() }
            }
            // sensorSize needs two numbers, width then height. The id is required, and getString
            // throws without it.
            val sensorSize = camera.optJSONArray("sensorSize")?.let { SizeF(it.getDouble(0).toFloat(), it.getDouble(1).toFloat()) }
            FlutterHost.registerCamera(camera.getString("id"), facing, focalLengths, sensorSize)
            println("  camera ${camera.getString("id")} registered")
        }
    }

    private fun toKotlin(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> if (value.has("@entries")) {
            (toKotlin(value.get("@entries")) as List<*>).associate { (it as List<*>)[0] to it[1] }
        } else value.keys().asSequence().associateWith { toKotlin(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toKotlin(value.get(it)) }
        is String -> server?.let { value.replace("\$SERVER", it.baseUrl) } ?: value
        else -> value
    }
}
