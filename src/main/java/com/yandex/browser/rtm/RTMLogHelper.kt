package com.yandex.browser.rtm

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

object RTMLogHelper {

    private val URL_ENCODED_FIELD_PATTERN = Regex("^(?:[0-9A-Za-z_=,;.\\-+]|%[0-9A-Fa-f]{2})*$")

    /**
     * Converts `event` map to a string payload.
     *
     * @param event map of event keys and values which will appear in the resulting payload.
     * @return string payload with `event` contents.
     */
    @JvmStatic
    fun eventToPayload(event: Map<String, String>): String {
        val result = StringBuilder()

        for ((key, value) in event) {
            // Fields may hold only URL-encoded characters, so a raw "/" or "=" cannot split or
            // shift the path segments.
            Assert.assertTrue(
                "Invalid Click Daemon event key $key", isValidEventField(key)
            )
            Assert.assertTrue(
                "Invalid Click Daemon event value $value", isValidEventField(value)
            )

            result.append("/").append(key).append("=").append(value)
        }

        return result.append("/*").toString()
    }

    private fun isValidEventField(text: String): Boolean =
        URL_ENCODED_FIELD_PATTERN.matches(text)
}
