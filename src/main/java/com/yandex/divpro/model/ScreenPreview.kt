/*
 * Describes a screen preview with an optional background color, image URI and title. fromJson
 * converts JSON strings into a color Int and a Uri, and writeToJSON applies the reverse converters
 * under the same snake_case keys.
 */
package com.yandex.divpro.model

import android.net.Uri
import com.yandex.div.internal.parser.COLOR_INT_TO_STRING
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.STRING_TO_COLOR_INT
import com.yandex.div.internal.parser.STRING_TO_URI
import com.yandex.div.internal.parser.URI_TO_STRING
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

open class ScreenPreview(
    @JvmField val backgroundColor: Int? = null,
    @JvmField val imageUrl: Uri? = null,
    @JvmField val title: String? = null,
) : JSONSerializable {

    companion object {
        val CREATOR: (ParsingEnvironment, JSONObject) -> ScreenPreview = { env, it -> fromJson(env, it) }
        /**
         * Accepts only titles whose length is one or more, so a zero-length string does not pass
         * the check while a one-character title does.
         */
        private val TITLE_VALIDATOR = ValueValidator<String> { it.length >= 1 }

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): ScreenPreview {
            val logger = env.logger
            return ScreenPreview(
                backgroundColor = JsonParser.readOptional(json, "background_color", STRING_TO_COLOR_INT, logger, env),
                imageUrl = JsonParser.readOptional(json, "image_url", STRING_TO_URI, logger, env),
                title = JsonParser.readOptional(json, "title", TITLE_VALIDATOR, logger, env)
            )
        }
    }

    override fun writeToJSON(): JSONObject {
        return JSONObject().apply {
            write("background_color", backgroundColor, COLOR_INT_TO_STRING)
            write("image_url", imageUrl, URI_TO_STRING)
            write("title", title)
        }
    }
}
