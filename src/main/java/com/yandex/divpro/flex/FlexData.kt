/*
 * Flex screen input given as a URL or a document string, converted to and from JSON under the keys
 * "url" and "document".
 */
package com.yandex.divpro.flex

import org.json.JSONObject

data class FlexData(
    val url: String?,
    val document: String?
) {

    companion object {
        private const val URL_FIELD = "url"
        private const val DOCUMENT_FIELD = "document"

        fun FlexData.toJson(): JSONObject {
            return JSONObject(mapOf(URL_FIELD to url, DOCUMENT_FIELD to document))
        }

        fun fromJson(json: JSONObject): FlexData {
            // optString gives an empty string instead of null when url is absent, while getString
            // throws JSONException if document is missing.
            return FlexData(url = json.optString(URL_FIELD), document = json.getString(DOCUMENT_FIELD))
        }
    }
}
