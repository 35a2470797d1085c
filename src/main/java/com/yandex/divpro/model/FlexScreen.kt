/*
 * Models one "flex" screen that is built from a JSON object and written back to one. fromJson
 * reads each key through JsonParser and hands the results to the constructor. Each read gets the
 * ParsingEnvironment's logger and, where one exists, a validator from the companion object.
 * writeToJSON writes the same keys in the same order and adds a "type" key holding TYPE. The
 * ScreenBase fields are overrides, while payload, triggers and url belong to this class alone.
 */
package com.yandex.divpro.model

import android.net.Uri
import com.yandex.div.internal.parser.ANY_TO_BOOLEAN
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.STRING_TO_URI
import com.yandex.div.internal.parser.URI_TO_STRING
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

/**
 * Only id and triggers have no default, so every caller must supply them. triggers is non-null
 * while allowedTimeIntervals stays nullable, so a missing interval list is kept apart from a
 * present one.
 */
class FlexScreen(
    override val allowedTimeIntervals: List<AllowedTimeInterval>? = null,
    override val expiryDate: Long? = null,
    override val id: String,
    override val ignoreIntervalBetweenShowing: Boolean = IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
    override val logUrls: ScreenLogUrls? = null,
    @JvmField val payload: JSONObject? = null,
    override val priority: Long? = null,
    override val showCount: Long? = null,
    override val startDate: Long? = null,
    @JvmField val triggers: List<ShowTrigger>,
    @JvmField val url: Uri? = null,
    override val viewerSpecific: ViewerSpecificData? = null
) : JSONSerializable, ScreenBase {
    companion object {
        /**
         * writeToJSON stores this as the "type" key, but fromJson never reads that key back.
         */
        const val TYPE = "flex"

        /**
         * Wraps fromJson in a (ParsingEnvironment, JSONObject) lambda, the same shape as the
         * AllowedTimeInterval.CREATOR and ShowTrigger.CREATOR values passed to JsonParser below. A
         * FlexScreen can therefore be parsed as a nested element in the same way.
         */
        val CREATOR = { env: ParsingEnvironment, json: JSONObject ->
            FlexScreen.fromJson(env, json)
        }

        /**
         * "id" and "triggers" go through read and readList with no fallback, so they are the
         * required keys. Every other key uses readOptional or readOptionalList, and its value may
         * come back null.
         */
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): FlexScreen {
            val logger = env.logger
            return FlexScreen(
                allowedTimeIntervals = JsonParser.readOptionalList(
                    json,
                    "allowed_time_intervals",
                    AllowedTimeInterval.CREATOR,
                    ALLOWED_TIME_INTERVALS_VALIDATOR,
                    logger,
                    env
                ),
                expiryDate = JsonParser.readOptional(
                    json,
                    "expiry_date",
                    NUMBER_TO_INT,
                    EXPIRY_DATE_VALIDATOR,
                    logger,
                    env
                ),
                id = JsonParser.read(
                    json,
                    "id",
                    ID_VALIDATOR,
                    logger,
                    env
                ),
                ignoreIntervalBetweenShowing = JsonParser.readOptional(
                    json,
                    "ignore_interval_between_showing",
                    ANY_TO_BOOLEAN,
                    logger,
                    env
                ) ?: IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
                logUrls = JsonParser.readOptional(
                    json,
                    "log_urls",
                    ScreenLogUrls.CREATOR,
                    logger,
                    env
                ),
                payload = JsonParser.readOptional(
                    json,
                    "payload",
                    logger,
                    env
                ),
                priority = JsonParser.readOptional(
                    json,
                    "priority",
                    NUMBER_TO_INT,
                    PRIORITY_VALIDATOR,
                    logger,
                    env
                ),
                showCount = JsonParser.readOptional(
                    json,
                    "show_count",
                    NUMBER_TO_INT,
                    SHOW_COUNT_VALIDATOR,
                    logger,
                    env
                ),
                startDate = JsonParser.readOptional(
                    json,
                    "start_date",
                    NUMBER_TO_INT,
                    START_DATE_VALIDATOR,
                    logger,
                    env
                ),
                triggers = JsonParser.readList(
                    json,
                    "triggers",
                    ShowTrigger.CREATOR,
                    TRIGGERS_VALIDATOR,
                    logger,
                    env
                ),
                url = JsonParser.readOptional(
                    json,
                    "url",
                    STRING_TO_URI,
                    logger,
                    env
                ),
                viewerSpecific = JsonParser.readOptional(
                    json,
                    "viewer_specific",
                    ViewerSpecificData.CREATOR,
                    logger,
                    env
                )
            )
        }
        /**
         * The elvis in fromJson falls back to this false whenever readOptional yields null for
         * "ignore_interval_between_showing". It is the same value the constructor uses as its
         * default.
         */
        private val IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE = false
        /**
         * A present interval list must hold at least one element, so "allowed_time_intervals": []
         * fails this check. Leaving the key out is the way to give no intervals.
         */
        private val ALLOWED_TIME_INTERVALS_VALIDATOR = ListValidator<AllowedTimeInterval> { it.size >= 1 }
        /**
         * Like the priority, show count and start date checks below, this accepts 0 and above: 0
         * and 1700 pass, -1 fails.
         */
        private val EXPIRY_DATE_VALIDATOR = ValueValidator<Long> { it >= 0L }
        /**
         * Rejects the empty string, so an id needs at least one character.
         */
        private val ID_VALIDATOR = ValueValidator<String> { it.length >= 1 }
        private val PRIORITY_VALIDATOR = ValueValidator<Long> { it >= 0L }
        private val SHOW_COUNT_VALIDATOR = ValueValidator<Long> { it >= 0L }
        private val START_DATE_VALIDATOR = ValueValidator<Long> { it >= 0L }
        /**
         * A list of one ShowTrigger passes and [] fails. Because triggers is read with readList,
         * the key must also be present.
         */
        private val TRIGGERS_VALIDATOR = ListValidator<ShowTrigger> { it.size >= 1 }
    }
    /**
     * logUrls and viewerSpecific are nested JSONSerializable objects. They are serialized through
     * their own writeToJSON and put only when non-null. All other values go through the write
     * helper.
     */
    override fun writeToJSON(): JSONObject {
        return JSONObject().apply {
            write("allowed_time_intervals", allowedTimeIntervals)
            write("expiry_date", expiryDate)
            write("id", id)
            write("ignore_interval_between_showing", ignoreIntervalBetweenShowing)
            logUrls?.let { put("log_urls", it.writeToJSON()) }
            write("payload", payload)
            write("priority", priority)
            write("show_count", showCount)
            write("start_date", startDate)
            write("triggers", triggers)
            write("type", FlexScreen.TYPE)
            // URI_TO_STRING turns the Uri back into a string, the inverse of the STRING_TO_URI
            // conversion fromJson uses for "url".
            write("url", url, URI_TO_STRING)
            viewerSpecific?.let { put("viewer_specific", it.writeToJSON()) }
        }
    }
}
