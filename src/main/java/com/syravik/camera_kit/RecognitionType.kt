/*
 * Recognition kinds: Qr, Text, or All.
 */
package com.syravik.camera_kit

enum class RecognitionType {
    Qr, Text, All
}
