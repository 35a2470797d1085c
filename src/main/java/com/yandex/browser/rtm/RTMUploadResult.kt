/*
 * Describes an upload outcome as an HTTP code plus a Status bucket derived from that code.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.RTMUploadResult.Status.*

class RTMUploadResult(val httpResultCode: Int, @JvmField val status: Status) {

    constructor(httpResult: Int) : this(httpResult, httpResult.toStatus())

    // Judged from the code, not from status, even when status was passed explicitly.
    val isSuccessful: Boolean
        get() = httpResultCode.isSuccessful()

    enum class Status {
        UNKNOWN,
        GENERIC_CONNECTIVITY_ERROR,
        TLS_ERROR,
        HTTP_RESPONSE_OTHER,
        HTTP_RESPONSE_2XX,
        HTTP_RESPONSE_200,
        HTTP_RESPONSE_3XX,
        HTTP_RESPONSE_301,
        HTTP_RESPONSE_302,
        HTTP_RESPONSE_4XX,
        HTTP_RESPONSE_403,
        HTTP_RESPONSE_404,
        HTTP_RESPONSE_408,
        HTTP_RESPONSE_413,
        HTTP_RESPONSE_5XX,
        HTTP_RESPONSE_500,
        HTTP_RESPONSE_503,
        MAX
    }
}

internal const val HTTP_RESULT_UNKNOWN = -1

/**
 * Only 200 to 202 succeed, so 204 maps to HTTP_RESPONSE_2XX yet isSuccessful is false.
 */
internal fun Int.isSuccessful(): Boolean =
    this in 200..202

/**
 * Exact codes come before ranges because when takes the first match; e.g. 201 falls through to
 * HTTP_RESPONSE_2XX, and -1 to HTTP_RESPONSE_OTHER.
 */
internal fun Int.toStatus(): RTMUploadResult.Status = when (this) {
    200 -> HTTP_RESPONSE_200
    301 -> HTTP_RESPONSE_301
    302 -> HTTP_RESPONSE_302
    403 -> HTTP_RESPONSE_403
    404 -> HTTP_RESPONSE_404
    408 -> HTTP_RESPONSE_408
    413 -> HTTP_RESPONSE_413
    500 -> HTTP_RESPONSE_500
    503 -> HTTP_RESPONSE_503
    in 200..299 -> HTTP_RESPONSE_2XX
    in 300..399 -> HTTP_RESPONSE_3XX
    in 400..499 -> HTTP_RESPONSE_4XX
    in 500..599 -> HTTP_RESPONSE_5XX
    else -> HTTP_RESPONSE_OTHER
}
