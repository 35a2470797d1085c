/*
 * Bridges Dart calls on the "divkitpro" method channel to one DivPro instance, and streams DivPro
 * event ids back on the "divkitpro/events" channel. Attaching to the engine registers both
 * handlers. The activity callbacks keep the context, application and activity that "initialize"
 * needs. "initialize" has to run first: before it, onStart, onEvent and onUrl skip the DivPro call
 * but still report success. A single DivEventsObserver is both the stream handler and the DivPro
 * content observer, and that is what links the two channels.
 */
package expert.cm.divkitpro.cme_divkitpro

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import com.yandex.divpro.DivPro
import com.yandex.divpro.lottie.DivProLottieImpl
import expert.cm.divkitpro.cme_divkitpro.utils.error
import expert.cm.divkitpro.cme_divkitpro.utils.getPackageInfoCompat
import expert.cm.divkitpro.cme_divkitpro.utils.intoDivProParams
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CmeDivkitproPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    private lateinit var eventsChannel: EventChannel
    private val divEventsObserver = DivEventsObserver()
    /**
     * Null until "initialize" succeeds; each later "initialize" builds a new instance and adds the
     * observer to it.
     */
    private var divProInstance: DivPro? = null
    private var context: Context? = null
    /**
     * Stays null when the host activity is not a ComponentActivity, which makes "initialize" throw
     * MissingActivityException.
     */
    private var activity: ComponentActivity? = null
    private var application: Application? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "divkitpro")
        channel.setMethodCallHandler(this)
        eventsChannel = EventChannel(flutterPluginBinding.binaryMessenger, "divkitpro/events")
        eventsChannel.setStreamHandler(divEventsObserver)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val act = binding.activity
        context = act.applicationContext
        application = context as Application
        // The as? cast stores null for other Activity types instead of throwing.
        activity = (act as? ComponentActivity)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Returns early for a non-ComponentActivity, so the fields keep the nulls set by the
        // config-change detach.
        val act = (binding.activity as? ComponentActivity) ?: return
        val ctx = act.applicationContext
        application = ctx as Application
        context = ctx
        activity = act
    }

    /**
     * Only the three references are cleared; divProInstance keeps the instance built with the
     * previous activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        context = null
        application = null
        activity = null
    }

    override fun onDetachedFromActivity() {
        context = null
        application = null
        activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventsChannel.setStreamHandler(null)
        // Skipped when "initialize" never ran; only the observer is removed, and the instance
        // stays referenced.
        divProInstance?.removeContentObserver(divEventsObserver)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any exception thrown during dispatch is passed to result.error in one place, including
        // the plugin's own exceptions and UnsupportedOperationException.
        runCatching {
            onMethodCallInternal(call, result)
        }.onFailure {
            result.error(it)
        }
    }

    private fun onMethodCallInternal(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                onInitializeCall(call, result)
            }

            "onStart" -> {
                onStartCall(call, result)
            }

            "onEvent" -> {
                onEventCall(call, result)
            }

            "onUrl" -> {
                onUrlCall(call, result)
            }

            else -> {
                // Unknown method names end up here and reach Dart through the onFailure branch.
                throw UnsupportedOperationException()
            }
        }
    }

    private fun onInitializeCall(call: MethodCall, result: MethodChannel.Result) {
        // Checked first because context is always set alongside a non-null activity, which the !!
        // calls below rely on.
        if (this.activity == null) {
            throw MissingActivityException()
        }
        val packageManager = context!!.packageManager
        val packageName = context!!.applicationInfo.packageName
        val packageInfo = packageManager.getPackageInfoCompat(packageName, 0)
        // Builds the DivPro parameters from the call arguments and the host app's package info.
        val params = call.intoDivProParams(packageInfo)
        val lottie = DivProLottieImpl()
        // The observer is added before success is returned, so Dart sees completion only once
        // events can be forwarded.
        divProInstance = DivPro(activity!!, params = params, lottie = lottie).also { pro ->
            pro.addContentObserver(divEventsObserver)
        }
        result.success(null)
    }

    private fun onStartCall(call: MethodCall, result: MethodChannel.Result) {
        // Before "initialize" this skips the DivPro call but still reports success.
        divProInstance?.onStart()
        result.success(null)
    }

    private fun onEventCall(call: MethodCall, result: MethodChannel.Result) {
        // A missing event argument throws, and the error is answered through onFailure.
        val event = call.argument<String>("event") ?: throw InvalidEventArgumentException()
        divProInstance?.onEvent(event)
        result.success(null)
    }

    private fun onUrlCall(call: MethodCall, result: MethodChannel.Result) {
        // A missing url also raises InvalidEventArgumentException; Uri.parse does not validate the
        // string.
        val url = call.argument<String>("url") ?: throw InvalidEventArgumentException()
        divProInstance?.onUrl(Uri.parse(url))
        result.success(null)
    }
}
