/*
 * A single mutable Int property both reads and writes the current tag.
 */
package com.yandex.browser.rtm

/**
 * Reads and sets the traffic stats tag of the uploading thread (android.net.TrafficStats on Android).
 */
interface AndroidThreadStatsTagDelegate {
    var threadStatsTag: Int
}
