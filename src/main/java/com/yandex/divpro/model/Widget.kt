/*
 * Models a widget screen and converts it between a JSONObject and a Kotlin object. A widget screen
 * has show rules (time intervals, dates, show count, priority, order), a required payload and a
 * place id. fromJson reads each snake_case key through JsonParser, using a number converter, a
 * validator or a nested CREATOR. It falls back to the companion defaults for the two keys that
 * have one. writeToJSON writes the same keys back and adds the constant type tag, which fromJson
 * does not read. The companion's validators are applied only while parsing, not when the
 * constructor is called or when writing.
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

public class Widget(
    /**
     * Интервалы, в которые следует показывать этот экран.
     */
    override val allowedTimeIntervals: List<AllowedTimeInterval>? = null,
    /**
     * Если задано, то приложение не будет показывать экран после этой даты.
     */
    override val expiryDate: Long? = null,
    /**
     * Идентификатор.
     */
    override val id: String,
    /**
     * Если задано, то приложение не будет учитывать интервал между показами.
     */
    override val ignoreIntervalBetweenShowing: Boolean = IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
    /**
     * URL для логирования показов.
     */
    override val logUrls: ScreenLogUrls? = null,
    /**
     * Порядок отображения экрана.
     */
    @JvmField
    public val order: Long? = null,
    @JvmField
    public val payload: ScreenPayload,
    /**
     * Идентификатор места показа.
     */
    @JvmField
    public val placeId: String = PLACE_ID_DEFAULT_VALUE,
    /**
     * Приоритет показа экрана.
     */
    override val priority: Long? = null,
    /**
     * Если задано, то приложение будет закрывать этот экран после определенного количества показов.
     */
    override val showCount: Long? = null,
    /**
     * Если задано, то приложение не будет показывать экран до этой даты.
     */
    override val startDate: Long? = null,
    override val viewerSpecific: ViewerSpecificData? = null,
) : JSONSerializable,
    ScreenBase {
    public override fun writeToJSON(): JSONObject {
        val result = JSONObject()
        result.write("allowed_time_intervals", allowedTimeIntervals)
        result.write("expiry_date", expiryDate)
        result.write("id", id)
        // Never null, because parsing and the constructor both fall back to false, so this key is
        // always present in the output.
        result.write("ignore_interval_between_showing", ignoreIntervalBetweenShowing)
        // Nested objects are put only when set, and each is serialised through its own
        // writeToJSON.
        logUrls?.let { result.put("log_urls", it.writeToJSON()) }
        result.write("order", order)
        result.put("payload", payload.writeToJSON())
        result.write("place_id", placeId)
        result.write("priority", priority)
        result.write("show_count", showCount)
        result.write("start_date", startDate)
        // The type is not a constructor field: the constant marks the output as a widget.
        result.write("type", TYPE)
        viewerSpecific?.let { result.put("viewer_specific", it.writeToJSON()) }
        return result
    }

    public companion object {
        public const val TYPE = "widget"

        /**
         * Shared by the constructor default and by the fallback in fromJson, so an absent key and
         * an omitted argument give the same value.
         */
        private val IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE = false

        /**
         * A present list must hold at least one interval, so an empty array fails validation.
         */
        private val ALLOWED_TIME_INTERVALS_VALIDATOR: ListValidator<AllowedTimeInterval> =
            ListValidator<AllowedTimeInterval> { it.size >= 1 }

        /**
         * This check, like the order, priority, show count and start date checks below, accepts
         * zero and up: 0 passes, -1 fails.
         */
        private val EXPIRY_DATE_VALIDATOR: ValueValidator<Long> =
            ValueValidator<Long> { it >= 0 }

        /**
         * A present id must have at least one character.
         */
        private val ID_VALIDATOR: ValueValidator<String> = ValueValidator<String> { it.length >= 1 }

        private val ORDER_VALIDATOR: ValueValidator<Long> = ValueValidator<Long> { it >= 0 }

        private val PRIORITY_VALIDATOR: ValueValidator<Long> = ValueValidator<Long> { it >= 0 }

        private val SHOW_COUNT_VALIDATOR: ValueValidator<Long> = ValueValidator<Long> { it >= 0 }

        private val START_DATE_VALIDATOR: ValueValidator<Long> = ValueValidator<Long> { it >= 0 }

        /**
         * Used when place_id is absent, through both the constructor default and the fromJson
         * fallback.
         */
        private val PLACE_ID_DEFAULT_VALUE = ""

        /**
         * Lets other parsers take this as a nested-object factory, the same way
         * ScreenLogUrls.CREATOR and ViewerSpecificData.CREATOR are used below.
         */
        public val CREATOR: ((ParsingEnvironment, JSONObject) -> Widget) = { env, it -> fromJson(env, it) }

        @JvmStatic
        public fun fromJson(env: ParsingEnvironment, json: JSONObject): Widget {
            val logger = env.logger
            return Widget(
                allowedTimeIntervals = JsonParser.readOptionalList(
                    json,
                    "allowed_time_intervals",
                    AllowedTimeInterval.CREATOR,
                    ALLOWED_TIME_INTERVALS_VALIDATOR,
                    logger,
                    env,
                ),
                expiryDate = JsonParser.readOptional(json, "expiry_date", NUMBER_TO_INT, EXPIRY_DATE_VALIDATOR, logger, env),
                id = JsonParser.read(json, "id", ID_VALIDATOR, logger, env),
                ignoreIntervalBetweenShowing = JsonParser.readOptional(
                    json,
                    "ignore_interval_between_showing",
                    ANY_TO_BOOLEAN,
                    logger,
                    env,
                ) ?: IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
                logUrls = JsonParser.readOptional(json, "log_urls", ScreenLogUrls.CREATOR, logger, env),
                order = JsonParser.readOptional(json, "order", NUMBER_TO_INT, ORDER_VALIDATOR, logger, env),
                payload = JsonParser.read(json, "payload", ScreenPayload.CREATOR, logger, env),
                placeId = JsonParser.readOptional<String>(json, "place_id", logger, env) ?: PLACE_ID_DEFAULT_VALUE,
                priority = JsonParser.readOptional(json, "priority", NUMBER_TO_INT, PRIORITY_VALIDATOR, logger, env),
                showCount = JsonParser.readOptional(json, "show_count", NUMBER_TO_INT, SHOW_COUNT_VALIDATOR, logger, env),
                startDate = JsonParser.readOptional(json, "start_date", NUMBER_TO_INT, START_DATE_VALIDATOR, logger, env),
                viewerSpecific = JsonParser.readOptional(json, "viewer_specific", ViewerSpecificData.CREATOR, logger, env),
            )
        }
    }
}
