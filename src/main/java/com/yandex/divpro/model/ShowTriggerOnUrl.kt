/*
 * Models a show trigger tied to a URL. fromJson converts the required url string to a Uri, and
 * writeToJSON converts it back alongside the constant type tag.
 */
package com.yandex.divpro.model

import android.net.Uri
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.STRING_TO_URI
import com.yandex.div.internal.parser.URI_TO_STRING
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class ShowTriggerOnUrl(
	val url: Uri
) : JSONSerializable {

	companion object {

		val CREATOR: (ParsingEnvironment, JSONObject) -> ShowTriggerOnUrl = { env, json -> fromJson(env, json) }

		@JvmStatic
		fun fromJson(env: ParsingEnvironment, json: JSONObject): ShowTriggerOnUrl {
			val logger = env.logger
			// STRING_TO_URI converts the text to a Uri, and unlike event_id, no validator
			// constrains its content.
			val url = JsonParser.read(json,"url", STRING_TO_URI, logger, env)

			return ShowTriggerOnUrl(
				url = url
			)
		}

		const val TYPE = "on_url"
	}

	override fun writeToJSON() = JSONObject().apply {
		write(this, "type", TYPE)
		// URI_TO_STRING mirrors the read conversion so the written url can be parsed again by
		// fromJson.
		write(this, "url", url, URI_TO_STRING)
	}
}
