/*
 * The payload arrives already encoded, and the scheduler only sends it on.
 */
package com.yandex.browser.rtm

/**
 * App host's upload scheduler: takes a fully encoded event payload and uploads it.
 */
interface RTMUploadScheduler {
    fun schedule(eventPayload: String)
}
