package com.yandex.browser.rtm

import kotlin.jvm.JvmStatic

/**
 * Various utility methods for working with `RTM` payloads.
 */
internal object RTMPayloadUtils {

    /**
     * Checks, if `eventPayload` is fatal by looking at the `fatal` vars-level tag.
     *
     * @param eventPayload string payload with event to be verified.
     * @return true, if `eventPayload` is fatal; false, if it isn't or payload is in bad format.
     */
    @JvmStatic
    fun isFatalError(eventPayload: String): Boolean {
        val varsPosition = eventPayload.indexOf("/vars=")
        if (varsPosition < 0) {
            return false
        }

        // Skips the leading slash, so the substring starts at "vars=".
        val varsStartIndex = varsPosition + 1
        val trailingSlashIndex = eventPayload.indexOf('/', varsStartIndex)
        // With no closing slash the vars segment has no end, so the payload is reported and
        // treated as not fatal.
        if (trailingSlashIndex < 0) {
            Assert.fail("Event payload has unexpected format: $eventPayload", null)
            return false
        }

        val rawVars = eventPayload.substring(varsStartIndex, trailingSlashIndex)
        return rawVars.contains("-level=${ErrorLevel.FATAL.tag}")
    }
}
