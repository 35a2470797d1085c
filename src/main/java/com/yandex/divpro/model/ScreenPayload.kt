/*
 * Wraps a required card JSON object and an optional templates object, moving both between JSON and
 * fields without interpreting their contents.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

open class ScreenPayload(
    @JvmField val card: JSONObject,
    @JvmField val templates: JSONObject? = null,
) : JSONSerializable {

    companion object {
        val CREATOR: (ParsingEnvironment, JSONObject) -> ScreenPayload = { env, it -> fromJson(env, it) }

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): ScreenPayload {
            val logger = env.logger
            return ScreenPayload(
                card = JsonParser.read(json, "card", logger, env),
                templates = JsonParser.readOptional(json, "templates", logger, env)
            )
        }
    }

    override fun writeToJSON(): JSONObject {
        return JSONObject().apply {
            write("card", card)
            write("templates", templates)
        }
    }
}
