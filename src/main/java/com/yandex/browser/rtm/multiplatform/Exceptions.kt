/*
 * Exposes throwable conversion and shrunk stack-trace helpers in the multiplatform package by
 * delegating to the JVM implementations.
 */
package com.yandex.browser.rtm.multiplatform

import com.yandex.browser.rtm.RTMUploadResult
import com.yandex.browser.rtm.StackTraceUtils
import com.yandex.browser.rtm.android.toRTMUploadResult as jvmToRTMUploadResult

/**
 * Without the import alias, this same-named extension would resolve to itself and recurse.
 */
fun Throwable.toRTMUploadResult(): RTMUploadResult = jvmToRTMUploadResult()
fun getShrunkStackTrace(throwable: Throwable): String = StackTraceUtils.getShrunkStackTrace(throwable)
fun getShrunkStackTrace(throwable: Throwable, depth: Int): String =
    StackTraceUtils.getShrunkStackTrace(throwable, depth)
fun getShrunkStackTrace(throwable: Throwable, depth: Int, causeDepth: Int): String =
    StackTraceUtils.getShrunkStackTrace(throwable, depth, causeDepth)
