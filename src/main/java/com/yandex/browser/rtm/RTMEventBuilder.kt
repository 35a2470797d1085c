/*
 * Keeps the old top-level error builder name working. The class adds nothing of its own and
 * forwards every constructor argument, in the same order, to RTMErrorBuilder, so apart from its
 * type it behaves like that class.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.builder.RTMErrorBuilder

/**
 * @see com.yandex.browser.rtm.builder.RTMErrorBuilder
 */
@Deprecated("Use com.yandex.browser.rtm.builder.RTMErrorBuilder instead",
    ReplaceWith("com.yandex.browser.rtm.builder.RTMErrorBuilder"))
/**
 * Only message, uploadScheduler, project and version are required; every other parameter defaults
 * to null, so callers can name just the fields they have.
 */
class RTMEventBuilder(
    message: String,
    uploadScheduler: RTMUploadScheduler,
    project: String,
    version: String,
    versionFlavor: String? = null,
    platform: Platform? = null,
    userId: String? = null,
    experiments: String? = null,
    slots: String? = null,
    environment: Environment? = null,
    service: String? = null,
    source: String? = null,
    referrer: String? = null,
    additional: String? = null,
    page: String? = null,
    stacktrace: String? = null,
    userAgent: String? = null,
    level: ErrorLevel? = null,
    silent: Silent? = null,
    url: String? = null

) : RTMErrorBuilder(
    message,
    uploadScheduler,
    project,
    version,
    versionFlavor,
    platform,
    userId,
    experiments,
    slots,
    environment,
    service,
    source,
    referrer,
    additional,
    page,
    stacktrace,
    userAgent,
    level,
    silent,
    url

)
