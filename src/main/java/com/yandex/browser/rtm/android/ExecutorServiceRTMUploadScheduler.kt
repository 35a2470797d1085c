/*
 * Schedules each event payload as an executor task that calls the blocking RTMLib upload, so
 * schedule returns without waiting for the result.
 */
package com.yandex.browser.rtm.android

import com.yandex.browser.rtm.RTMLib
import com.yandex.browser.rtm.RTMUploadScheduler
import java.util.concurrent.ExecutorService

class ExecutorServiceRTMUploadScheduler(private val executorService: ExecutorService) : RTMUploadScheduler {
    override fun schedule(eventPayload: String) {
        executorService.execute {
            RTMLib.uploadEventAndWaitResult(eventPayload)
        }
    }
}
