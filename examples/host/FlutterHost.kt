/*
 * Lets tests talk to the plugins the way Dart code would. Construction attaches every plugin to
 * the engine, then the activity-aware ones to the activity. After that, the host's traffic leaves
 * through the messenger's peer and reaches the handlers the plugins registered. Platform views
 * come from the registry's factories and are kept by id until disposed. The companion sets up
 * cameras and prints channel values. waitFor and waitUntil let real and main-looper time pass, and
 * waitUntil stops waiting once its condition holds.
 */
package host

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.util.SizeF
import android.os.Looper
import android.view.ViewGroup
import com.syravik.camera_kit.CameraKitPlugin
import com.yandex.appmetrica_internal_plugin.appmetrica_internal_plugin.AppMetricaInternalPlugin
import expert.cm.divkitpro.cme_divkitpro.CmeDivkitproPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.LocalBinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.time.Duration

/**
 * Does the Flutter engine's part for the examples and tests: attaches the plugins that are in the
 * build to a stand-in messenger, the platform view registry and an activity, and plays the Dart
 * side of the channels.
 */
class FlutterHost(private val activity: Activity?) {

    val messenger = LocalBinaryMessenger()
    val registry = PlatformViewRegistry()
    val plugins: List<FlutterPlugin> = listOf(CameraKitPlugin(), AppMetricaInternalPlugin(), CmeDivkitproPlugin())
    private val views = mutableMapOf<Int, PlatformView>()
    /**
     * This is the opposite end from messenger: the host sends and listens here, the plugins on
     * messenger.
     */
    private val dart = messenger.peer

    init {
        // Plugins get the activity's application context, or Robolectric's application when there
        // is no activity.
        val binding = FlutterPlugin.FlutterPluginBinding(
            (activity ?: RuntimeEnvironment.getApplication()).applicationContext, messenger, registry)
        // Engine attachment comes before activity attachment. Only ActivityAware plugins get the
        // second call, and with no activity they get none.
        plugins.forEach { it.onAttachedToEngine(binding) }
        activity?.let { act -> plugins.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(ActivityPluginBinding(act)) } }
    }

    /** Calls a method on a method channel; the reply is [result], [code, message, details] or null. */
    fun invoke(channel: String, method: String, arguments: Any? = null, onReply: (Any?) -> Unit) =
        dart.send(channel, MethodCall(method, arguments)) { onReply(it) }

    /** Sends a plain message; the reply is what the handler answers. */
    fun send(channel: String, message: Any?, onReply: (Any?) -> Unit) = dart.send(channel, message) { onReply(it) }

    /** Listens on an event channel: each event arrives as [event]. */
    fun listen(channel: String, onEvent: (Any?) -> Unit) {
        // The handler is set before listen is sent, so events emitted as soon as the stream starts
        // are not missed; each is answered with a null reply.
        dart.setMessageHandler(channel) { event, reply -> onEvent(event); reply.reply(null) }
        invoke(channel, "listen") {}
    }

    /** Creates a platform view of the type and puts it in the activity's content. */
    fun createView(type: String, id: Int, arguments: Any? = null): PlatformView {
        // Factories exist only for types the plugins registered while attaching.
        val factory = registry.getFactory(type) ?: error("No platform view factory for $type")
        // Needs a host built with an activity; with null this throws.
        val view = factory.create(activity!!, id, arguments)
        views[id] = view
        activity.addContentView(view.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    fun disposeView(id: Int) {
        // Removing first makes an unknown or already disposed id fail instead of disposing twice.
        val view = views.remove(id) ?: error("No platform view $id")
        view.dispose()
        (view.view.parent as? ViewGroup)?.removeView(view.view)
    }

    companion object {
        /**
         * Registers a camera device in Robolectric's camera manager; a null value leaves that
         * characteristic out. Each camera also reports what CameraX needs to set up a preview.
         */
        fun registerCamera(id: String, facing: Int?, focalLengths: FloatArray?, sensorSize: SizeF?) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            val shadow = shadowOf(characteristics)
            facing?.let { shadow.set(CameraCharacteristics.LENS_FACING, it) }
            focalLengths?.let { shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, it) }
            sensorSize?.let { shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, it) }
            // Every camera gets the same 320x240 output for PRIVATE and YUV_420_888, FULL hardware
            // level and sensor orientation 90, whatever the arguments.
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, Size(320, 240)).addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
                .build())
            shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
            shadowOf(manager).addCamera(id, characteristics)
        }

        /** A readable form of what travels on the channels. */
        fun show(value: Any?): String = when (value) {
            // Strings are quoted and maps and lists recurse: a map from k to a list of 1 and null
            // shows as {"k": [1, null]}. Primitive arrays such as ByteArray are not Array<*> and
            // fall through to toString.
            null -> "null"
            is String -> JSONObject.quote(value)
            is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${show(it.key)}: ${show(it.value)}" }
            is List<*> -> value.joinToString(", ", "[", "]") { show(it) }
            is Array<*> -> show(value.toList())
            else -> value.toString()
        }
    }
}

/** Lets the given time pass: real time for background threads, and the main looper's clock. */
fun waitFor(millis: Long) {
    val looper = shadowOf(Looper.getMainLooper())
    // Time passes in 10 ms steps, at least one: waitFor(25) sleeps and idles twice, 20 ms in all,
    // and waitFor(5) still takes 10 ms.
    repeat((millis / 10).toInt().coerceAtLeast(1)) {
        Thread.sleep(10)
        looper.idleFor(Duration.ofMillis(10))
    }
}

/** Lets time pass until the condition, which work on other threads makes true, holds (at most millis). */
fun waitUntil(millis: Long = 5000, condition: () -> Boolean) = repeat((millis / 100).toInt()) { if (!condition()) waitFor(100) }
