/*
 * Percent-encodes text for forms. Letters, digits, '_' and '.' pass through, and spaces become
 * '+'. Each run of other characters is converted to UTF-8 and written as %XX with uppercase hex
 * digits. Surrogate pairs stay together within a run, so the UTF-8 bytes are correct.
 */
package com.yandex.browser.rtm.util

object Encoder {

    /**
     * This is 32, the gap between lowercase and uppercase ASCII, used to turn hex letters a-f into
     * A-F.
     */
    private const val caseDiff = 'a' - 'A'

    fun encode(source: String) = buildString(source.length) {

        var index = 0
        val encodeSequence = mutableListOf<Char>()

        while (index < source.length) {
            if (shouldEncode(source[index])) {
                // fillEncodeSequence already moves the index past the encoded run
                index = fillEncodeSequence(source, index, encodeSequence)
                // Example: 'é' has UTF-8 bytes 0xC3 0xA9 and becomes %C3%A9, and the run "-/"
                // becomes %2D%2F.
                String(encodeSequence.toCharArray())
                    .toByteArray(Charsets.UTF_8)
                    .forEach {
                        append('%')
                        // Bytes are signed, so toInt sign-extends. Masking with 0xF after the
                        // shift keeps only the high nibble.
                        append(getHexForDigit((it.toInt() ushr 4) and 0xF))
                        append(getHexForDigit(it.toInt() and 0xF))
                    }
                encodeSequence.clear()
            } else {
                append(encodeSpecial(source[index]))
                index++
            }
        }
    }

    private fun fillEncodeSequence(
        source: String,
        start: Int,
        encodeSequence: MutableList<Char>
    ): Int {
        var index = start
        while (index < source.length && shouldEncode(source[index])) {
            encodeSequence.add(source[index])
            if (source[index].isHighSurrogate() &&
                index + 1 < source.length &&
                source[index + 1].isLowSurrogate()
            ) {
                encodeSequence.add(source[++index])
            }
            index++
        }
        return index
    }

    private fun getHexForDigit(digit: Int): Char {
        var result = if (digit < 10) {
            '0' + digit
        } else {
            'a' + (digit - 10)
        }
        if (result.isLetter()) {
            // Example: digit 11 gives 'b', which is shifted to 'B'.
            result -= caseDiff
        }
        return result
    }

    private fun encodeSpecial(c: Char): Char {
        return if (c == ' ') '+' else c
    }

    private fun shouldEncode(c: Char): Boolean {
        return !(c in 'a'..'z' ||
                c in 'A'..'Z' ||
                c in '0'..'9' ||
                c == ' ' ||
                c == '_' ||
                c == '.')
    }
}
