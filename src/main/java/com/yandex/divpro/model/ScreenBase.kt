/*
 * Common read-only fields shared by every screen variant, reached uniformly through
 * Screen.value().
 */
package com.yandex.divpro.model

interface ScreenBase {
    val allowedTimeIntervals: List<AllowedTimeInterval>?
    val expiryDate: Long?
    val id: String
    val ignoreIntervalBetweenShowing: Boolean
    val logUrls: ScreenLogUrls?
    val priority: Long?
    val showCount: Long?
    val startDate: Long?
    val viewerSpecific: ViewerSpecificData?
}
