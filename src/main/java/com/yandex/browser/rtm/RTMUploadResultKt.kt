@file:JvmName("RTMUploadResultKt")

package com.yandex.browser.rtm

import com.yandex.browser.rtm.RTMUploadResult.Status.*

internal const val HTTP_RESULT_UNKNOWN = -1

/**
 * Codes 203 to 299 are outside this range.
 */
internal fun Int.isSuccessful(): Boolean =
    this in 200..202

/**
 * Exact codes must come before the ranges; otherwise 200 would map to HTTP_RESPONSE_2XX.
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
