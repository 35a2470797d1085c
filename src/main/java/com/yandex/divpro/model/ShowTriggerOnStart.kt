/*
 * Represents a trigger that carries no data of its own. fromJson returns a fresh instance without
 * reading the object, and writeToJSON emits only the type tag.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class ShowTriggerOnStart : JSONSerializable {

	companion object {

		val CREATOR: (ParsingEnvironment, JSONObject) -> ShowTriggerOnStart = { env, json -> fromJson(env, json) }

		@JvmStatic
		fun fromJson(env: ParsingEnvironment, json: JSONObject) = ShowTriggerOnStart()

		const val TYPE = "on_start"
	}

	override fun writeToJSON() = JSONObject().apply {
		write(this, "type", TYPE)
	}
}
