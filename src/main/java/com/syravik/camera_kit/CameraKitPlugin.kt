/*
 * Wires the plugin into the Flutter engine. Attaching to the engine installs a handler on the
 * "camera_kit_utils" channel and keeps the binding. Attaching to an activity registers one
 * "camera_kit" view factory, built from that binding's messenger and the activity lifecycle. Any
 * later activity attach only hands its lifecycle to that factory. Engine attach must come first:
 * registration reads the stored binding and is skipped while that is null.
 */
package com.syravik.camera_kit

import androidx.lifecycle.Lifecycle

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodChannel

class CameraKitPlugin : FlutterPlugin, ActivityAware {
    /**
     * Set only in onAttachedToEngine; onDetachedFromEngine reads it, so it needs an earlier engine
     * attach or it throws.
     */
    private lateinit var utilsChannel: MethodChannel
    private var lifecycle: Lifecycle? = null
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    /**
     * Non-null once registration has happened; from then on the activity callbacks only update its
     * lifecycle.
     */
    private var factory: CameraPluginFactory? = null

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
        // Removing the handler stops the channel from routing calls into
        // CameraUtilsMethodCallHandler after detach.
        utilsChannel.setMethodCallHandler(null)
        pluginBinding = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)
        // The registry keeps the first factory of a view type, so a later activity's lifecycle
        // goes to that factory.
        factory?.let { it.lifecycle = lifecycle; return }

        // Reached only before a factory exists; the !! holds because the safe-call chain skips the
        // whole call when pluginBinding is null.
        pluginBinding?.platformViewRegistry?.registerViewFactory(
            "camera_kit",
            CameraPluginFactory(pluginBinding!!.binaryMessenger, lifecycle).also { factory = it }
        )
    }

    /**
     * Nothing is released here, so the factory keeps the old lifecycle until the reattach callback
     * replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * The registered factory takes the new activity's lifecycle for the views it builds from now on.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)
        factory?.let { it.lifecycle = lifecycle; return }

        pluginBinding?.platformViewRegistry?.registerViewFactory(
            "camera_kit",
            CameraPluginFactory(pluginBinding!!.binaryMessenger, lifecycle).also { factory = it }
        )
    }

    override fun onDetachedFromActivity() {
    }
}
