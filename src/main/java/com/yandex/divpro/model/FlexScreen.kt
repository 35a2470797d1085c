package com.yandex.divpro.model

import android.net.Uri
import com.yandex.div.internal.parser.URI_TO_STRING
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

/**
 * Screen model of kind TYPE that maps one JSON object to its fields and back. Only id and triggers
 * have no default. Every other field may be left null, and ignoreIntervalBetweenShowing defaults
 * to false.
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
        const val TYPE = "flex"

        /**
         * Function value with the (env, json) shape that nested readers take, the same way
         * AllowedTimeInterval.CREATOR and ShowTrigger.CREATOR are passed in fromJson below.
         */
        val CREATOR = { env: ParsingEnvironment, json: JSONObject ->
            FlexScreen.fromJson(env, json)
        }

        /**
         * Builds the screen from JSON. Only id and triggers are read with the required forms;
         * every other key is optional. The "type" key is not read here.
         */
        @JvmStatic
        fun fromJson(env: com.yandex.div.json.ParsingEnvironment, json: JSONObject): FlexScreen {
            val logger = env.logger
            return com.yandex.divpro.model.FlexScreen(
                allowedTimeIntervals = com.yandex.div.internal.parser.JsonParser.readOptionalList(
                    json,
                    "allowed_time_intervals",
                    com.yandex.divpro.model.AllowedTimeInterval.CREATOR,
                    ALLOWED_TIME_INTERVALS_VALIDATOR,
                    logger,
                    env
                ),
                expiryDate = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "expiry_date",
                    com.yandex.div.internal.parser.NUMBER_TO_INT,
                    EXPIRY_DATE_VALIDATOR,
                    logger,
                    env
                ),
                id = com.yandex.div.internal.parser.JsonParser.read(
                    json,
                    "id",
                    ID_VALIDATOR,
                    logger,
                    env
                ),
                ignoreIntervalBetweenShowing = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "ignore_interval_between_showing",
                    com.yandex.div.internal.parser.ANY_TO_BOOLEAN,
                    logger,
                    env
                ) ?: IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
                logUrls = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "log_urls",
                    com.yandex.divpro.model.ScreenLogUrls.CREATOR,
                    logger,
                    env
                ),
                payload = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "payload",
                    logger,
                    env
                ),
                priority = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "priority",
                    com.yandex.div.internal.parser.NUMBER_TO_INT,
                    PRIORITY_VALIDATOR,
                    logger,
                    env
                ),
                showCount = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "show_count",
                    com.yandex.div.internal.parser.NUMBER_TO_INT,
                    SHOW_COUNT_VALIDATOR,
                    logger,
                    env
                ),
                startDate = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "start_date",
                    com.yandex.div.internal.parser.NUMBER_TO_INT,
                    START_DATE_VALIDATOR,
                    logger,
                    env
                ),
                triggers = com.yandex.div.internal.parser.JsonParser.readList(
                    json,
                    "triggers",
                    com.yandex.divpro.model.ShowTrigger.CREATOR,
                    TRIGGERS_VALIDATOR,
                    logger,
                    env
                ),
                url = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "url",
                    com.yandex.div.internal.parser.STRING_TO_URI,
                    logger,
                    env
                ),
                viewerSpecific = com.yandex.div.internal.parser.JsonParser.readOptional(
                    json,
                    "viewer_specific",
                    com.yandex.divpro.model.ViewerSpecificData.CREATOR,
                    logger,
                    env
                )
            )
        }
        /**
         * Shared by the constructor default and the fallback after parsing. A missing
         * "ignore_interval_between_showing" and an omitted constructor argument therefore both
         * give false.
         */
        private val IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE = false
        /**
         * When the list is present it must hold at least one entry. The same rule applies to
         * triggers, which is also required.
         */
        private val ALLOWED_TIME_INTERVALS_VALIDATOR = com.yandex.div.internal.parser.ListValidator<com.yandex.divpro.model.AllowedTimeInterval> { it.size >= 1 }
        /**
         * Dates, priority and show count must be zero or greater: 0 passes, -1 fails validation.
         */
        private val EXPIRY_DATE_VALIDATOR = com.yandex.div.internal.parser.ValueValidator<kotlin.Long> { it >= 0L }
        /**
         * Rejects an empty id; a one-character id passes.
         */
        private val ID_VALIDATOR = com.yandex.div.internal.parser.ValueValidator<kotlin.String> { it.length >= 1 }
        private val PRIORITY_VALIDATOR = com.yandex.div.internal.parser.ValueValidator<kotlin.Long> { it >= 0L }
        private val SHOW_COUNT_VALIDATOR = com.yandex.div.internal.parser.ValueValidator<kotlin.Long> { it >= 0L }
        private val START_DATE_VALIDATOR = com.yandex.div.internal.parser.ValueValidator<kotlin.Long> { it >= 0L }
        private val TRIGGERS_VALIDATOR = com.yandex.div.internal.parser.ListValidator<com.yandex.divpro.model.ShowTrigger> { it.size >= 1 }
    }
    /**
     * Writes the same keys fromJson reads, plus "type".
     */
    override fun writeToJSON(): JSONObject {
        return JSONObject().apply {
            write("allowed_time_intervals", allowedTimeIntervals)
            write("expiry_date", expiryDate)
            write("id", id)
            write("ignore_interval_between_showing", ignoreIntervalBetweenShowing)
            // Nested objects are serialized through their own writeToJSON and put only when
            // non-null.
            logUrls?.let { put("log_urls", it.writeToJSON()) }
            write("payload", payload)
            write("priority", priority)
            write("show_count", showCount)
            write("start_date", startDate)
            write("triggers", triggers)
            // Taken from TYPE rather than from a field, so every serialized FlexScreen carries
            // "flex".
            write("type", com.yandex.divpro.model.FlexScreen.TYPE)
            // URI_TO_STRING mirrors STRING_TO_URI used on read, so url is stored as a string in
            // both directions.
            write("url", url, URI_TO_STRING)
            viewerSpecific?.let { put("viewer_specific", it.writeToJSON()) }
        }
    }
}
