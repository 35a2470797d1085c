/*
 * Models a story screen: scheduling and display limits, required payloads and triggers, and
 * optional logging and viewer data. fromJson reads each field with its own converter and
 * validator, substitutes the default for a missing ignore flag, and hands nested objects to their
 * CREATOR functions. writeToJSON writes the same keys back, serializes the two optional nested
 * objects only when present, and adds the type tag that fromJson does not read.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.ANY_TO_BOOLEAN
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class Story(
	override val allowedTimeIntervals: List<AllowedTimeInterval>? = null,
	override val expiryDate: Long? = null,
	override val id: String,
	override val ignoreIntervalBetweenShowing: Boolean = IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE,
	override val logUrls: ScreenLogUrls? = null,
	val payloads: List<ScreenPayload>,
	override val priority: Long? = null,
	override val showCount: Long? = null,
	override val startDate: Long? = null,
	val triggers: List<ShowTrigger>,
	override val viewerSpecific: ViewerSpecificData? = null
) : JSONSerializable, ScreenBase {

	companion object {

		/**
		 * Each list validator, here and for payloads and triggers, demands at least one element,
		 * so an empty array fails rather than reading as absent.
		 */
		private val ALLOWED_TIME_INTERVALS_VALIDATOR = ListValidator<AllowedTimeInterval> { it.size >= 1 }
		/**
		 * The numeric validators accept zero: a start_date of 0 passes, while -1 fails.
		 */
		private val EXPIRY_DATE_VALIDATOR = ValueValidator<Long> { it >= 0 }
		private val ID_VALIDATOR = ValueValidator<String> { it.length >= 1 }
		/**
		 * Applied both as the constructor default and when the JSON omits the flag, so a missing
		 * key reads as false.
		 */
		private const val IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE = false
		private val PAYLOADS_VALIDATOR = ListValidator<ScreenPayload> { it.size >= 1 }
		private val PRIORITY_VALIDATOR = ValueValidator<Long> { it >= 0 }
		private val SHOW_COUNT_VALIDATOR = ValueValidator<Long> { it >= 0 }
		private val START_DATE_VALIDATOR = ValueValidator<Long> { it >= 0 }
		private val TRIGGERS_VALIDATOR = ListValidator<ShowTrigger> { it.size >= 1 }

		val CREATOR: (ParsingEnvironment, JSONObject) -> Story = { env, json -> fromJson(env, json) }

		@JvmStatic
		fun fromJson(env: ParsingEnvironment, json: JSONObject): Story {
			val logger = env.logger
			val allowedTimeIntervals = JsonParser.readOptionalList(json, "allowed_time_intervals", AllowedTimeInterval.CREATOR, ALLOWED_TIME_INTERVALS_VALIDATOR, logger, env)
			// NUMBER_TO_INT is used for every Long-typed numeric field here, and its result is
			// then checked by the matching non-negative validator.
			val expiryDate = JsonParser.readOptional<Long>(json, "expiry_date", NUMBER_TO_INT, EXPIRY_DATE_VALIDATOR, logger, env)
			// id is required and must be non-empty, unlike the optional fields around it.
			val id = JsonParser.read<String>(json, "id", ID_VALIDATOR, logger, env)
			// The elvis fallback turns an absent value into the default, so the field is never
			// null.
			val ignoreIntervalBetweenShowing = JsonParser.readOptional<Boolean>(json, "ignore_interval_between_showing", ANY_TO_BOOLEAN, logger, env) ?: IGNORE_INTERVAL_BETWEEN_SHOWING_DEFAULT_VALUE
			val logUrls = JsonParser.readOptional<ScreenLogUrls>(json, "log_urls", ScreenLogUrls.CREATOR, logger, env)
			// payloads and triggers are read with readList rather than readOptionalList, making
			// both mandatory.
			val payloads = JsonParser.readList(json,"payloads", ScreenPayload.CREATOR, PAYLOADS_VALIDATOR, logger, env)
			val priority = JsonParser.readOptional<Long>(json, "priority", NUMBER_TO_INT, PRIORITY_VALIDATOR, logger, env)
			val showCount = JsonParser.readOptional<Long>(json, "show_count", NUMBER_TO_INT, SHOW_COUNT_VALIDATOR, logger, env)
			val startDate = JsonParser.readOptional<Long>(json, "start_date", NUMBER_TO_INT, START_DATE_VALIDATOR, logger, env)
			// Each trigger element is built by ShowTrigger.CREATOR.
			val triggers = JsonParser.readList(json,"triggers", ShowTrigger.CREATOR, TRIGGERS_VALIDATOR, logger, env)
			val viewerSpecific = JsonParser.readOptional<ViewerSpecificData>(json, "viewer_specific", ViewerSpecificData.CREATOR, logger, env)

			return Story(
				allowedTimeIntervals = allowedTimeIntervals,
				expiryDate = expiryDate,
				id = id,
				ignoreIntervalBetweenShowing = ignoreIntervalBetweenShowing,
				logUrls = logUrls,
				payloads = payloads,
				priority = priority,
				showCount = showCount,
				startDate = startDate,
				triggers = triggers,
				viewerSpecific = viewerSpecific
			)
		}

		const val TYPE = "story"
	}

	override fun writeToJSON() = JSONObject().apply {
		write(this, "allowed_time_intervals", allowedTimeIntervals)
		write(this, "expiry_date", expiryDate)
		write(this, "id", id)
		write(this, "ignore_interval_between_showing", ignoreIntervalBetweenShowing)
		// logUrls is serialized through its own writeToJSON and put only when non-null, so an
		// absent value leaves no log_urls key.
		logUrls?.let { put("log_urls", it.writeToJSON()) }
		write(this, "payloads", payloads)
		write(this, "priority", priority)
		write(this, "show_count", showCount)
		write(this, "start_date", startDate)
		write(this, "triggers", triggers)
		// The type tag is written on output only.
		write(this, "type", TYPE)
		// viewerSpecific follows the same pattern as logUrls.
		viewerSpecific?.let { put("viewer_specific", it.writeToJSON()) }
	}
}
