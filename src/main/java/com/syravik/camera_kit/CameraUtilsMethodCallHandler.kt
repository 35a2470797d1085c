/*
 * Answers "getAvailableCameras" with a list of maps, one per back-facing camera whose type is in
 * CameraUtils.supportedCameraTypes. Any exception raised while reading the cameras goes back as a
 * channel error carrying the exception text.
 */
package com.syravik.camera_kit

import android.content.Context

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CameraUtilsMethodCallHandler(private var context: Context) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            if (call.method == "getAvailableCameras") {
                val cameras = CameraUtils.getAvailableCameras(context).filter {
                    it.lensFacing == CmeLensFacing.Back && CameraUtils.supportedCameraTypes.contains(
                        it.type
                    )
                }.map { it.toMap() }

                result.success(cameras)
            }
        } catch (e: Exception) {
            result.error(
                "Ошибка при вызове методов Camera plugin",
                "call.method",
                e.toString()
            )
        }
    }
}
