/*
 * Lens direction; any facing other than front is reported as Back.
 */
package com.syravik.camera_kit

enum class CmeLensFacing {
    Front, Back
}
