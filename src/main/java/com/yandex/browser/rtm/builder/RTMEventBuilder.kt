/*
 * Supplies the event-specific parts to RTMBaseBuilder through its overrides. The shortened name
 * goes into the important vars; the type, the value and the optional login flag go into the extra
 * vars; and the optional table goes into the extra fields. Both setters return the builder so
 * calls can chain, and the five trailing base-constructor arguments are always null here.
 */
package com.yandex.browser.rtm.builder

import com.yandex.browser.rtm.Environment
import com.yandex.browser.rtm.EventValueType
import com.yandex.browser.rtm.Platform
import com.yandex.browser.rtm.RTMBaseBuilder
import com.yandex.browser.rtm.RTMUploadScheduler

/**
 * Longer names are cut, not rejected; e.g. a 600-character name keeps its first 500 characters.
 */
private const val MAX_NAME_LENGTH = 500

private const val VAR_LOGGED_IN_KEY = "-loggedin"

private const val VAR_NAME_KEY = "-name"

private const val VAR_TYPE_KEY = "-type"

private const val VAR_VALUE_KEY = "-value"

/**
 * Unlike the dash-prefixed variable keys above, this is a plain field name.
 */
private const val FIELD_TABLE_KEY = "table"

/**
 * Builds a named-value event: its name, value and value type, whether the user is logged in, and
 * the table that stores it.
 */
class RTMEventBuilder(
    private val name: String,
    private val value: String,
    private val valueType: EventValueType,
    uploadScheduler: RTMUploadScheduler,
    project: String,
    version: String,
    versionFlavor: String? = null,
    platform: Platform? = null,
    userId: String? = null,
    experiments: String? = null,
    slots: String? = null,
    environment: Environment? = null
) : RTMBaseBuilder(
    uploadScheduler, project, version, versionFlavor, platform, userId, experiments, slots,
    environment, null, null, null, null, null
) {

    private var loggedIn: Boolean? = null

    private var table: String? = null

    fun setLoggedIn(loggedIn: Boolean?) = apply {
        this.loggedIn = loggedIn
    }

    fun setTable(table: String?) = apply {
        this.table = table
    }

    /**
     * Only the shortened name goes here; the type and the value are added by getExtraVars.
     */
    override fun getImportantExtraVars() = mapOf(
        VAR_NAME_KEY to name.take(MAX_NAME_LENGTH)
    )

    override fun getExtraVars(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        map[VAR_TYPE_KEY] = valueType.tag
        // The value is passed whole, with no length cap, unlike the name.
        map[VAR_VALUE_KEY] = value
        // A null flag leaves -loggedin out entirely; true writes "1" and false writes "0".
        loggedIn?.let {
            map[VAR_LOGGED_IN_KEY] = if (it) "1" else "0"
        }
        return map
    }

    override fun getExtraFields(): Map<String, String> =
        table?.let { mapOf(FIELD_TABLE_KEY to it) } ?: emptyMap()

    override fun getDefaultEventPath() = "690.2354"
}
