/*
 * Models a show trigger tied to a named event. fromJson reads a non-empty event_id through the
 * validator. writeToJSON emits event_id plus the constant type tag, a field that fromJson itself
 * never reads.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class ShowTriggerOnEvent(
	val eventId: String
) : JSONSerializable {

	companion object {

		/**
		 * An event_id of one character such as "a" passes, while an empty string fails the length
		 * check.
		 */
		private val EVENT_ID_VALIDATOR = ValueValidator<String> { it.length >= 1 }

		val CREATOR: (ParsingEnvironment, JSONObject) -> ShowTriggerOnEvent = { env, json -> fromJson(env, json) }

		@JvmStatic
		fun fromJson(env: ParsingEnvironment, json: JSONObject): ShowTriggerOnEvent {
			val logger = env.logger
			val eventId = JsonParser.read(json,"event_id", EVENT_ID_VALIDATOR, logger, env)

			return ShowTriggerOnEvent(
				eventId = eventId
			)
		}

		const val TYPE = "on_event"
	}

	override fun writeToJSON() = JSONObject().apply {
		write(this, "event_id", eventId)
		// The type tag is added only on output.
		write(this, "type", TYPE)
	}
}
