/*
 * Holds two optional URIs tied to a screen's close and show, converting them between JSON strings
 * and Uri when parsing and writing.
 */
package com.yandex.divpro.model

import android.net.Uri
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.STRING_TO_URI
import com.yandex.div.internal.parser.URI_TO_STRING
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

open class ScreenLogUrls(
    @JvmField val close: Uri? = null,
    @JvmField val show: Uri? = null,
) : JSONSerializable {

    companion object {
        val CREATOR: (ParsingEnvironment, JSONObject) -> ScreenLogUrls = { env, it -> fromJson(env, it) }

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): ScreenLogUrls {
            val logger = env.logger
            // Both keys are read with readOptional, so an object with neither key yields an
            // instance whose two fields are null.
            return ScreenLogUrls(
                close = JsonParser.readOptional(json, "close", STRING_TO_URI, logger, env),
                show = JsonParser.readOptional(json, "show", STRING_TO_URI, logger, env)
            )
        }
    }

    override fun writeToJSON(): JSONObject {
        // Keys are written under the same names fromJson reads, so the output can be passed back
        // to fromJson.
        return JSONObject().apply {
            write("close", close, URI_TO_STRING)
            write("show", show, URI_TO_STRING)
        }
    }
}
