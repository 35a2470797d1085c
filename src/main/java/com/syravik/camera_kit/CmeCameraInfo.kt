/*
 * Holds one camera's id, type and lens facing, and turns them into the string-keyed map that is
 * sent over the channel.
 */
package com.syravik.camera_kit

class CmeCameraInfo(val id: String, val type: CmeCameraType, val lensFacing: CmeLensFacing) {
    fun toMap(): Map<String, Any> {
        return mapOf(
            "id" to id,
            "type" to cameraTypeToString(type),
            "facing" to lensFacingToString(lensFacing)
        )
    }

    /**
     * The when is exhaustive, so a new CmeCameraType will not compile until it gets the string
     * Flutter receives under "type".
     */
    private fun cameraTypeToString(cameraType: CmeCameraType): String {
        return when (cameraType) {
            CmeCameraType.Base -> "base"
            CmeCameraType.Wide -> "wide"
            CmeCameraType.UltraWide -> "ultraWide"
            CmeCameraType.Telephoto -> "telephoto"
            CmeCameraType.Dual -> "dual"
            CmeCameraType.Triple -> "triple"
        }
    }

    private fun lensFacingToString(lensFacing: CmeLensFacing): String {
        return when (lensFacing) {
            CmeLensFacing.Front -> "front"
            CmeLensFacing.Back -> "back"
        }
    }
}
