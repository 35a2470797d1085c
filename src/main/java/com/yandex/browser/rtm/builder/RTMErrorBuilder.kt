/*
 * Collects the fields of an error event on top of RTMBaseBuilder, which receives the scheduler and
 * the common project fields. The message is required and is checked at construction. The other
 * error fields come from the constructor or from chained setters that return the builder, and
 * passing null to a setter clears its field. getImportantExtraVars yields only the truncated
 * message, while getExtraVars lists the set optional fields in a fixed order, followed by
 * free-form generic variables.
 */
package com.yandex.browser.rtm.builder

import com.yandex.browser.rtm.Environment
import com.yandex.browser.rtm.ErrorLevel
import com.yandex.browser.rtm.Platform
import com.yandex.browser.rtm.RTMBaseBuilder
import com.yandex.browser.rtm.RTMUploadScheduler
import com.yandex.browser.rtm.Silent
import com.yandex.browser.rtm.Utils
import com.yandex.browser.rtm.multiplatform.getShrunkStackTrace

open class RTMErrorBuilder(
        private val message: String,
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

        private var stacktrace: String? = null,
        private var userAgent: String? = null,
        private var level: ErrorLevel? = null,
        private var silent: Silent? = null,
        private var url: String? = null
) : RTMBaseBuilder(
        uploadScheduler, project, version, versionFlavor, platform, userId, experiments, slots,
        environment, service, source, referrer, additional, page
) {

    /**
     * Created lazily on the first addGenericVariable; LinkedHashMap keeps keys in insertion order,
     * and re-adding a key replaces its value.
     */
    private var genericVars: MutableMap<String, String>? = null

    /**
     * Fails fast, so a builder can never exist with a message that Utils.isBlank rejects.
     */
    init {
        if (Utils.isBlank(message)) {
            throw IllegalArgumentException("Message must not be empty")
        }
    }

    fun setUserAgent(userAgent: String?) = apply {
        this.userAgent = userAgent
    }

    fun setStackTrace(stackTrace: String?) = apply {
        stacktrace = stackTrace
    }

    /**
     * A null throwable clears any earlier stack trace rather than keeping it.
     */
    fun setStackTrace(throwable: Throwable?) = apply {
        stacktrace = throwable?.let(::getShrunkStackTrace)
    }

    fun setStackTrace(throwable: Throwable?, maxDepth: Int) = apply {
        stacktrace = throwable?.let { getShrunkStackTrace(it, maxDepth) }
    }

    fun setStackTrace(throwable: Throwable?, maxDepth: Int, maxCauseDepth: Int) = apply {
        stacktrace = throwable?.let { getShrunkStackTrace(it, maxDepth, maxCauseDepth) }
    }

    fun setUrl(url: String?) = apply {
        this.url = url
    }

    fun setLevel(level: ErrorLevel?) = apply {
        this.level = level
    }

    fun setSilent(silent: Silent?) = apply {
        this.silent = silent
    }

    /**
     * Only the key is checked for blankness; the value is stored as given.
     */
    fun addGenericVariable(key: String, value: String) = apply {
        if (Utils.isBlank(key)) {
            throw IllegalArgumentException("Key must not be empty")
        }
        if (genericVars == null) {
            genericVars = LinkedHashMap()
        }
        genericVars?.put(key, value)
    }

    /**
     * Truncation example: a 620-character message is sent as its first 500 characters.
     */
    override fun getImportantExtraVars() = mapOf(
            VAR_MESSAGE_KEY to message.take(MAX_MESSAGE_LENGTH)
    )

    override fun getExtraVars(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        userAgent?.let {
            map[VAR_USER_AGENT_KEY] = it
        }

        with(Utils) {
            // The stack is cut to MAX_STACK_LENGTH, so a 9000-character trace keeps its first 7000
            // characters.
            stacktrace.takeIfNotEmpty {
                map[VAR_STACK_KEY] = it.take(MAX_STACK_LENGTH)
            }
        }

        level?.let {
            map[VAR_LEVEL_KEY] = it.tag
        }

        silent?.let {
            map[VAR_SILENT_KEY] = it.tag
        }

        url?.let {
            map[VAR_URL_KEY] = it
        }

        // Generic variables go in last, so a generic key equal to a built-in one such as "-ua"
        // overwrites that entry.
        genericVars?.let {
            map.putAll(it)
        }

        return map
    }

    override fun getDefaultEventPath() = "690.2354"

    companion object {

        /**
         * These limits count characters and are applied with take, which leaves shorter strings
         * unchanged.
         */
        private const val MAX_MESSAGE_LENGTH = 500
        private const val MAX_STACK_LENGTH = 7000
        private const val VAR_MESSAGE_KEY = "-msg"
        private const val VAR_SILENT_KEY = "-silent"
        private const val VAR_STACK_KEY = "-stack"
        private const val VAR_URL_KEY = "-url"
        private const val VAR_USER_AGENT_KEY = "-ua"

        const val VAR_ADB_KEY = "-adb"
        const val VAR_BLOCK_KEY = "-block"
        const val VAR_CDN_KEY = "-cdn"
        const val VAR_COORDINATES_GP_KEY = "-coordinates_gp"
        const val VAR_COL_KEY = "-col"
        const val VAR_DATA_CENTER_KEY = "-dc"
        const val VAR_EXTERNAL_KEY = "-external"
        const val VAR_EXTERNAL_CUSTOM_KEY = "-externalCustom"
        const val VAR_HOST_KEY = "-host"
        const val VAR_INIT_TIMESTAMP_KEY = "-init-ts"
        const val VAR_LINE_KEY = "-line"
        const val VAR_NAME_KEY = "-name"
        const val VAR_REGION_KEY = "-region"
        const val VAR_SOURCE_METHOD_KEY = "-sourceMethod"
        const val VAR_TIMESTAMP_KEY = "-ts"
        const val VAR_TYPE_KEY = "-type"
        const val VAR_VALUE_KEY = "-value"
    }
}

/**
 * Declared at top level rather than in the companion, so other code refers to it without the class
 * qualifier.
 */
const val VAR_LEVEL_KEY = "-level"
