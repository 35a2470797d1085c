package com.yandex.browser.rtm

import com.yandex.browser.rtm.util.Encoder

internal class RTMEncodedVarsStringBuilder(
        event: Map<String, String>,
        maxLength: Int
) {

    private val builder: StringBuilder = StringBuilder()

    /**
     * Budget left after the event's own fields, each counted as key plus '=' plus value. For
     * example, maxLength 100 with {"ab" to "cd"} leaves 95.
     */
    private var remainingLength: Int = maxLength - event
            .entries
            .fold(0) { acc, entry -> acc + entry.key.length + 1 + entry.value.length }

    /**
     * Add key-value pair to the string. The value is encoded and trimmed to the remaining length.
     *
     * Note, that it does not encode provided keys.
     */
    fun addEntry(key: String, value: String) {
        val separatorLength = if (builder.isNotEmpty()) 1 else 0
        val valueMaxLength = remainingLength - separatorLength - (key.length + 1)
        // There is no room even for a one-character value, so the entry is dropped rather than
        // written with an empty value.
        if (valueMaxLength <= 0) return

        val encodedValue = Encoder.encode(value)
        // Each value is capped at MAX_VALUE_LENGTH even when more budget remains.
        val trimmedEncodedValue = trimEncodedIfNeeded(encodedValue, valueMaxLength.coerceAtMost(MAX_VALUE_LENGTH))

        remainingLength = valueMaxLength - trimmedEncodedValue.length
        if (builder.isNotEmpty()) {
            builder.append(",")
        }
        builder.append(key).append("=").append(trimmedEncodedValue)
    }

    override fun toString(): String {
        return builder.toString()
    }

    companion object {

        private const val MAX_VALUE_LENGTH = 1000

        /**
         * If encoded.length is strictly greater than maxLength, characters are deleted from the end.
         * Last two symbols could be part of "%AB", where "AB" is a byte in hex-digits (in uppercase).
         * In that case the incomplete escape sequence is trimmed as well (to avoid using different char encodings etc)
         */
        internal fun trimEncodedIfNeeded(encoded: String, maxLength: Int): String {
            return if (maxLength >= 0 && encoded.length > maxLength) {
                // For example, "ab%20cd" with maxLength 4 or 3 gives "ab", because a cut-off "%2"
                // or "%" is dropped.
                val endIndex = 
                        if (maxLength - 2 >= 0 && encoded[maxLength - 2] == '%') maxLength - 2
                        else if (maxLength - 1 >= 0 && encoded[maxLength - 1] == '%') maxLength - 1
                        else maxLength
                encoded.substring(0, endIndex)
            } else {
                encoded
            }
        }
    }
}
