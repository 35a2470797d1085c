package com.syravik.camera_kit

import androidx.lifecycle.Lifecycle

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodChannel

/**
 * Holds the utils channel and keeps the engine binding so a view factory can be registered once an
 * activity, and its lifecycle, is available.
 */
class CameraKitPlugin : FlutterPlugin, ActivityAware {
    private lateinit var utilsChannel: MethodChannel
    private var lifecycle: Lifecycle? = null
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        utilsChannel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "camera_kit_utils"
        )

        utilsChannel.setMethodCallHandler(
            CameraUtilsMethodCallHandler(flutterPluginBinding.applicationContext)
        )

        pluginBinding = flutterPluginBinding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops calls reaching a handler that holds the application context
        // after the engine detaches.
        utilsChannel.setMethodCallHandler(null)
        pluginBinding = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)

        // If pluginBinding is null, the safe call skips the whole call, arguments included, so the
        // `!!` below is never reached.
        pluginBinding?.platformViewRegistry?.registerViewFactory(
            "camera_kit",
            CameraPluginFactory(pluginBinding!!.binaryMessenger, lifecycle)
        )
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * The factory keeps the lifecycle given at construction, so a new one is built for the new
     * activity's lifecycle.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)

        pluginBinding?.platformViewRegistry?.registerViewFactory(
            "camera_kit",
            CameraPluginFactory(pluginBinding!!.binaryMessenger, lifecycle)
        )
    }

    override fun onDetachedFromActivity() {
    }
}
