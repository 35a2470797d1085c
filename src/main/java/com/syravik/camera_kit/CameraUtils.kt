/*
 * Reads camera2 characteristics through the system CameraManager and describes each camera by id,
 * lens facing and a type. The type comes from how many focal lengths the lens reports or, when
 * that count is one or above three, from the field of view the first focal length gives across the
 * sensor. getAvailableCameras and getCameraInfoById build the same CmeCameraInfo, for all ids or
 * for one. getCameraIdFromCamera maps a CameraX camera back to its camera2 id.
 */
package com.syravik.camera_kit

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.Camera
import androidx.core.content.ContextCompat

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.max

class CameraUtils {
    companion object {
        /**
         * The utils handler keeps only these types, so Dual and Triple cameras are never sent to
         * Flutter.
         */
        val supportedCameraTypes = listOf(
            CmeCameraType.Wide,
            CmeCameraType.UltraWide,
            CmeCameraType.Base,
            CmeCameraType.Telephoto
        )

        /**
         * Throws instead of returning null, so callers get a manager or an exception, which the
         * utils handler turns into a channel error.
         */
        private fun getCameraManager(context: Context): CameraManager {
            return ContextCompat.getSystemService(context, CameraManager::class.java)
                ?: throw IllegalStateException("Received null camera manager")
        }

        fun getCameraIdFromCamera(camera: Camera): String {
            return Camera2CameraInfo.from(camera.cameraInfo).cameraId
        }

        fun getCameraInfoById(context: Context, id: String): CmeCameraInfo {
            val characteristics = getCameraManager(context).getCameraCharacteristics(id)

            val type = getCameraType(characteristics)
            val lensFacing = getCameraFacing(characteristics)

            return CmeCameraInfo(id, type, lensFacing)
        }

        fun getAvailableCameras(context: Context): List<CmeCameraInfo> {
            val cameraManager = getCameraManager(context)

            // An empty id list gives an empty result; if reading one id's characteristics throws,
            // the whole list fails.
            return cameraManager.cameraIdList.toList().map {
                val characteristics = cameraManager.getCameraCharacteristics(it)
                val type = getCameraType(characteristics)
                val lensFacing = getCameraFacing(characteristics)

                CmeCameraInfo(it, type, lensFacing)
            }
        }

        // Classifies the camera by its widest field of view, in degrees.
        private fun getCameraType(characteristics: CameraCharacteristics): CmeCameraType {
            val focalLengths =
                characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)

            val physicalSizes =
                characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)

            // Missing lens or sensor data falls back to Base instead of failing.
            if (focalLengths == null || focalLengths.isEmpty() || physicalSizes == null) {
                return CmeCameraType.Base
            }

            // Two or three focal lengths decide the type by count alone, before any angle is
            // computed.
            if (focalLengths.size == 2) {
                return CmeCameraType.Dual
            }

            if (focalLengths.size == 3) {
                return CmeCameraType.Triple
            }

            val focalLength = focalLengths.first()

            val fovW = getCameraFov(physicalSizes.width, focalLength)
            val fovH = getCameraFov(physicalSizes.height, focalLength)

            // Example: a 6.4 mm wide sensor with a 4.0 mm focal length gives 2·atan(0.8) ≈ 77.3°,
            // so Base. With 1.5 mm it gives ≈ 129.9°, so UltraWide.
            val fov = max(fovH, fovW)

            // The 115 and 90 limits are inclusive and 40 is exclusive, so exactly 40° counts as
            // Telephoto.
            if (fov >= 115) {
                return CmeCameraType.UltraWide
            }

            if (fov >= 90) {
                return CmeCameraType.Wide
            }

            if (fov > 40) {
                return CmeCameraType.Base
            }

            return CmeCameraType.Telephoto
        }

        private fun getCameraFov(sensorSize: Float, focalLength: Float): Double {
            // Pinhole formula; camera2 gives both inputs in millimetres, so the units cancel. A
            // zero focal length makes the ratio infinite, and the result is 180°.
            return convertRadiansToDegrees(2f * atan(sensorSize / (2f * focalLength)))
        }

        private fun getCameraFacing(characteristics: CameraCharacteristics): CmeLensFacing {
            val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)

            // A null facing, like any value other than front, maps to Back.
            return when (lensFacing) {
                CameraCharacteristics.LENS_FACING_FRONT -> CmeLensFacing.Front
                CameraCharacteristics.LENS_FACING_BACK -> CmeLensFacing.Back
                else -> CmeLensFacing.Back
            }
        }


        /**
         * rad * 180 stays Float; dividing by the Double PI yields the Double result.
         */
        private fun convertRadiansToDegrees(rad: Float): Double {
            return rad * 180 / PI
        }
    }
}
