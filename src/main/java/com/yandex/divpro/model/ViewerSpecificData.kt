/*
 * Holds an optional screen preview and converts it to and from JSON; a Widget carries one under
 * its viewer_specific key. The preview is parsed and written through ScreenPreview's own CREATOR
 * and writeToJSON.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

public class ViewerSpecificData @JvmOverloads constructor(
    @JvmField
    public val preview: ScreenPreview? = null,
) : JSONSerializable {
    public override fun writeToJSON(): JSONObject {
        val result = JSONObject()
        // The preview key is written only when a preview is set, so an empty object comes out
        // otherwise.
        preview?.let { result.put("preview", it.writeToJSON()) }
        return result
    }

    public companion object {
        public val CREATOR: ((ParsingEnvironment, JSONObject) -> ViewerSpecificData) = { env, it -> fromJson(env, it) }

        @JvmStatic
        public fun fromJson(env: ParsingEnvironment, json: JSONObject): ViewerSpecificData {
            val logger = env.logger
            return ViewerSpecificData(
                preview = JsonParser.readOptional(json, "preview", ScreenPreview.CREATOR, logger, env),
            )
        }
    }
}
