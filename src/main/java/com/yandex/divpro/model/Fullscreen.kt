/*
 * Describes a "fullscreen" screen as a ScreenBase that round-trips through JSON. fromJson checks
 * each key against the companion validators, reports through the environment's logger and builds
 * the instance. writeToJSON emits the same keys plus "type" set to TYPE. Unlike FlexScreen, it has
 * no url, and its content is a required, non-empty list of ScreenPayload rather than one optional
 * JSON object.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.ANY_TO_BOOLEAN
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

/**
 * id, payloads and triggers are the parameters without defaults, so a caller always has to pass
 * all three.
 */
class Fullscreen(
    override val allowedTimeIntervals: List<AllowedTimeInterval>? = null,
    override val expiryDate: Long? = null,
    override val id: String,
    override val ignoreIntervalBetweenShowing: Boolean = IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
    override val logUrls: ScreenLogUrls? = null,
    @JvmField val payloads: List<ScreenPayload>,
    override val priority: Long? = null,
    override val showCount: Long? = null,
    override val startDate: Long? = null,
    @JvmField val triggers: List<ShowTrigger>,
    override val viewerSpecific: ViewerSpecificData? = null
) : JSONSerializable, ScreenBase {
    companion object {
        /**
         * writeToJSON stores this as the "type" key, and fromJson does not read it.
         */
        const val TYPE = "fullscreen"

        /**
         * Has the same (ParsingEnvironment, JSONObject) lambda shape that ScreenPayload.CREATOR
         * and ShowTrigger.CREATOR have when handed to JsonParser in fromJson.
         */
        val CREATOR = { env: ParsingEnvironment, json: JSONObject ->
            Fullscreen.fromJson(env, json)
        }

        /**
         * The required keys "id", "payloads" and "triggers" are read with read or readList and
         * have no fallback. All other keys are optional and may end up null, except
         * "ignore_interval_between_showing", which falls back to false.
         */
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): Fullscreen {
            val logger = env.logger
            return Fullscreen(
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
                payloads = JsonParser.readList(
                    json,
                    "payloads",
                    ScreenPayload.CREATOR,
                    PAYLOADS_VALIDATOR,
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
         * This false is the fallback after readOptional returns null, matching the constructor
         * default.
         */
        private val IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE = false
        /**
         * An empty "allowed_time_intervals" array fails this check, while omitting the key leaves
         * the field null.
         */
        private val ALLOWED_TIME_INTERVALS_VALIDATOR = ListValidator<AllowedTimeInterval> { it.size >= 1 }
        /**
         * Accepts 0 and any larger value, as the priority, show count and start date checks below
         * also do: 0 passes, -5 fails.
         */
        private val EXPIRY_DATE_VALIDATOR = ValueValidator<Long> { it >= 0L }
        /**
         * An id of "" is rejected, and any one-character string passes.
         */
        private val ID_VALIDATOR = ValueValidator<String> { it.length >= 1 }
        /**
         * "payloads" must be present and hold at least one ScreenPayload: [] fails, a single entry
         * passes.
         */
        private val PAYLOADS_VALIDATOR = ListValidator<ScreenPayload> { it.size >= 1 }
        private val PRIORITY_VALIDATOR = ValueValidator<Long> { it >= 0L }
        private val SHOW_COUNT_VALIDATOR = ValueValidator<Long> { it >= 0L }
        private val START_DATE_VALIDATOR = ValueValidator<Long> { it >= 0L }
        /**
         * Same rule as payloads: [] fails, one ShowTrigger passes.
         */
        private val TRIGGERS_VALIDATOR = ListValidator<ShowTrigger> { it.size >= 1 }
    }
    /**
     * Keys follow the order fromJson reads them. logUrls and viewerSpecific are put through their
     * own writeToJSON and are added only when non-null. payloads and triggers are lists of model
     * objects passed to the write helper.
     */
    override fun writeToJSON(): JSONObject {
        return JSONObject().apply {
            write("allowed_time_intervals", allowedTimeIntervals)
            write("expiry_date", expiryDate)
            write("id", id)
            write("ignore_interval_between_showing", ignoreIntervalBetweenShowing)
            logUrls?.let { put("log_urls", it.writeToJSON()) }
            write("payloads", payloads)
            write("priority", priority)
            write("show_count", showCount)
            write("start_date", startDate)
            write("triggers", triggers)
            write("type", Fullscreen.TYPE)
            viewerSpecific?.let { put("viewer_specific", it.writeToJSON()) }
        }
    }
}
