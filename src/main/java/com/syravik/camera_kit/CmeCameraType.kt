/*
 * Camera kinds: four come from field of view, two from focal-length count.
 */
package com.syravik.camera_kit

enum class CmeCameraType {
    Base, UltraWide, Wide, Telephoto, Dual, Triple
}
