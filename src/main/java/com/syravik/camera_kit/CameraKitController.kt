/*
 * Puts a CameraX preview inside a Flutter platform view. The PreviewView exists from construction
 * and getView returns it, while the camera provider arrives asynchronously on the main executor
 * and then binds the back camera's Preview use case to an owner built from the passed lifecycle.
 * The disposed flag is written by dispose() and read in that callback, so a provider that arrives
 * after disposal binds nothing. cameraProvider is stored only when binding goes ahead, so
 * dispose() unbinds only a preview that reached a provider.
 */
package com.syravik.camera_kit

import android.content.Context
import android.util.Log
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/**
 * The camera_kit platform view: shows the back camera's preview through CameraX, bound to the given
 * lifecycle (without one nothing is bound). dispose() unbinds the preview.
 */
class CameraKitController(
    context: Context,
    id: Int,
    binaryMessenger: BinaryMessenger,
    lifecycle: Lifecycle?
) : PlatformView {

    private val previewView = PreviewView(context)
    private val preview = Preview.Builder().build()
    private var cameraProvider: ProcessCameraProvider? = null
    private var disposed = false

    init {
        // The surface provider is attached before any binding, so frames can reach the view as
        // soon as the camera starts.
        preview.setSurfaceProvider(previewView.surfaceProvider)
        if (lifecycle != null) {
            val ownerLifecycle: Lifecycle = lifecycle
            // CameraX binds to a LifecycleOwner, not a plain Lifecycle, so the lifecycle is
            // wrapped; the camera then starts and stops with that lifecycle.
            val owner = object : LifecycleOwner {
                override val lifecycle = ownerLifecycle
            }
            val providerFuture = ProcessCameraProvider.getInstance(context)
            providerFuture.addListener({
                try {
                    val provider = providerFuture.get()
                    if (!disposed) {
                        // The provider is stored before binding, so it is kept even if
                        // bindToLifecycle throws below.
                        cameraProvider = provider
                        provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview)
                    }
                } catch (e: Exception) {
                    // Failures from get() or bindToLifecycle are only logged, with this view's id;
                    // the view stays attached without a bound camera.
                    Log.e(TAG, "Camera $id could not be bound", e)
                }
            }, ContextCompat.getMainExecutor(context))
        }
    }

    override fun getView(): View = previewView

    override fun dispose() {
        disposed = true
        // Null when the provider has not arrived yet or arrived after disposal, and then nothing
        // is unbound.
        cameraProvider?.unbind(preview)
    }

    private companion object {
        const val TAG = "CameraKitController"
    }
}
