/*
 * Robolectric tests of the camera plugin, driven through FlutterHost. Cameras are registered with
 * a facing, focal lengths and a sensor size. The tests then call the camera_kit_utils method
 * channel, create and dispose camera_kit platform views, and read the CameraX camera state.
 * Cameras open and close on CameraX threads, so state checks poll instead of reading once. One
 * test also checks the type and facing that CameraUtils derives for each registered camera.
 */
package com.syravik.camera_kit

import android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK
import android.hardware.camera2.CameraCharacteristics.LENS_FACING_EXTERNAL
import android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT
import android.util.SizeF
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.FragmentActivity
import host.FlutterHost
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import host.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraKitTest {

    /**
     * setup takes the activity through create, start and resume, so it can host views at once.
     */
    private val activityController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = activityController.get()
    private val host = FlutterHost(activity)
    /**
     * One sensor size for every camera, so only the focal lengths change the field of view.
     */
    private val sensor = SizeF(6.4f, 4.8f)

    private fun call(method: String): List<Any?>? {
        // A marker value: without any reply, the cast below throws ClassCastException instead of
        // returning a list.
        var reply: Any? = "none"
        host.invoke("camera_kit_utils", method) { reply = it }
        @Suppress("UNCHECKED_CAST")
        return reply as List<Any?>?
    }

    @Test
    fun availableCamerasAreBackCamerasOfSupportedTypes() {
        FlutterHost.registerCamera("0", LENS_FACING_BACK, floatArrayOf(4f), sensor)
        FlutterHost.registerCamera("1", LENS_FACING_FRONT, floatArrayOf(4f), sensor)
        FlutterHost.registerCamera("2", LENS_FACING_BACK, floatArrayOf(1.5f), sensor)
        FlutterHost.registerCamera("3", LENS_FACING_BACK, floatArrayOf(4f, 12f), sensor)
        // Camera 1 faces front, and camera 3 has two focal lengths, which the last test classes as
        // Dual; both are left out. The reply is a one-element list that wraps the camera list.
        assertEquals(listOf(listOf(
            mapOf("id" to "0", "type" to "base", "facing" to "back"),
            mapOf("id" to "2", "type" to "ultraWide", "facing" to "back")
        )), call("getAvailableCameras"))
    }

    @Test
    fun unknownMethodGetsNoReply() {
        var replied = false
        // Only a reply that arrives before this check is seen; takePicture must not be answered on
        // the utils channel.
        host.invoke("camera_kit_utils", "takePicture") { replied = true }
        assertEquals(false, replied)
    }

    /** CameraX opens and closes the camera on its own threads: waits up to 5 s for the state. */
    private fun awaitState(state: androidx.lifecycle.LiveData<CameraState>, expected: CameraState.Type): CameraState.Type? {
        // The type is read again after the wait, so the assertion compares the state actually
        // reached.
        waitUntil { state.value?.type == expected }
        return state.value?.type
    }

    @Test
    fun cameraViewShowsBackCameraUntilDisposed() {
        FlutterHost.registerCamera("0", LENS_FACING_BACK, floatArrayOf(4f), sensor)
        host.createView("camera_kit", 7)
        // single() also asserts that CameraX sees exactly the one registered camera.
        val cameraInfo = ProcessCameraProvider.getInstance(activity).get().availableCameraInfos.single()
        assertEquals(CameraState.Type.OPEN, awaitState(cameraInfo.cameraState, CameraState.Type.OPEN))

        // Disposing the view must release the camera, which shows as the CLOSED state.
        host.disposeView(7)
        assertEquals(CameraState.Type.CLOSED, awaitState(cameraInfo.cameraState, CameraState.Type.CLOSED))
    }

    @Test
    fun cameraViewAfterConfigChangeBindsToNewActivity() {
        FlutterHost.registerCamera("0", LENS_FACING_BACK, floatArrayOf(4f), sensor)
        val plugin = host.plugins.filterIsInstance<CameraKitPlugin>().single()
        // Acts out a configuration change: the plugin is detached and then reattached to a second
        // activity.
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(Robolectric.buildActivity(FragmentActivity::class.java).setup().get()))
        // The first activity is destroyed before the view is made, so the camera can open only if
        // the view follows the new activity.
        activityController.pause().stop().destroy()
        host.createView("camera_kit", 8)
        val cameraInfo = ProcessCameraProvider.getInstance(activity).get().availableCameraInfos.single()
        assertEquals(CameraState.Type.OPEN, awaitState(cameraInfo.cameraState, CameraState.Type.OPEN))
        host.disposeView(8)
        // Waits for the close without asserting it, so the camera is released before the test
        // ends.
        awaitState(cameraInfo.cameraState, CameraState.Type.CLOSED)
    }

    @Test
    fun cameraTypeFollowsFocalLengthsAndFieldOfView() {
        val cameras = mapOf(
            "dual" to floatArrayOf(4f, 12f), "triple" to floatArrayOf(2f, 4f, 12f),
            "ultra" to floatArrayOf(2.0f), "wide" to floatArrayOf(3.2f),
            "base" to floatArrayOf(7.6f), "tele" to floatArrayOf(8.8f)
        )
        // All of these face back and share the sensor, so the type follows from the number of
        // focal lengths and, for a single length, from its field of view.
        cameras.forEach { (id, lengths) -> FlutterHost.registerCamera(id, LENS_FACING_BACK, lengths, sensor) }
        // These cover missing data. No sensor size, an empty length list and no values at all each
        // give Base, and both an external facing and a missing facing count as back.
        FlutterHost.registerCamera("noSize", LENS_FACING_FRONT, floatArrayOf(20f), null)
        FlutterHost.registerCamera("noLengths", LENS_FACING_EXTERNAL, floatArrayOf(), sensor)
        FlutterHost.registerCamera("nothing", null, null, null)

        val types = CameraUtils.getAvailableCameras(activity).associate { it.id to (it.type to it.lensFacing) }
        val back = CmeLensFacing.Back
        // Three lengths give Triple and two give Dual; a single length is classed by its field of
        // view, from UltraWide at 2.0 mm through Wide and Base to Telephoto at 8.8 mm.
        assertEquals(mapOf(
            // fov: 2.0 mm -> 116.1°, 3.2 mm -> 90°, 7.6 mm -> 45.6°, 8.8 mm -> 39.9°
            "dual" to (CmeCameraType.Dual to back), "triple" to (CmeCameraType.Triple to back),
            "ultra" to (CmeCameraType.UltraWide to back), "wide" to (CmeCameraType.Wide to back),
            "base" to (CmeCameraType.Base to back), "tele" to (CmeCameraType.Telephoto to back),
            "noSize" to (CmeCameraType.Base to CmeLensFacing.Front), "noLengths" to (CmeCameraType.Base to back),
            "nothing" to (CmeCameraType.Base to back)
        ), types)
    }
}
