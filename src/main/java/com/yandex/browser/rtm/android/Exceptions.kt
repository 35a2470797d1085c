package com.yandex.browser.rtm.android

import com.yandex.browser.rtm.HTTP_RESULT_UNKNOWN
import com.yandex.browser.rtm.RTMUploadResult
import java.io.IOException
import javax.net.ssl.SSLException

/**
 * The result of an upload that failed with this throwable: a TLS error, a connectivity error, or
 * unknown.
 */
fun Throwable.toRTMUploadResult(): RTMUploadResult = RTMUploadResult(
    HTTP_RESULT_UNKNOWN,
    when (this) {
        is SSLException -> RTMUploadResult.Status.TLS_ERROR
        is IOException -> RTMUploadResult.Status.GENERIC_CONNECTIVITY_ERROR
        else -> RTMUploadResult.Status.UNKNOWN
    }
)
