package com.yandex.browser.rtm

class RTMUploadResult(val httpResultCode: Int, @JvmField val status: Status) {

    /**
     * The status is derived from the code, for example 204 gives HTTP_RESPONSE_2XX.
     */
    constructor(httpResult: Int) : this(httpResult, httpResult.toStatus())

    /**
     * True only for 200 to 202, so a 204 has a 2XX status but is not successful.
     */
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
