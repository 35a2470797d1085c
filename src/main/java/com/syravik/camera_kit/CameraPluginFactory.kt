package com.syravik.camera_kit

import android.content.Context

import androidx.lifecycle.Lifecycle

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Builds one CameraKitController per platform view id, all sharing the messenger; each takes the
 * lifecycle that the factory holds when the view is made.
 */
class CameraPluginFactory(
    private val binaryMessenger: BinaryMessenger,
    var lifecycle: Lifecycle?
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * Creation arguments are not used.
     */
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        return CameraKitController(
            context,
            id,
            binaryMessenger,
            lifecycle
        )
    }
}
