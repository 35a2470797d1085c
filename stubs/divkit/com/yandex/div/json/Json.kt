/*
 * Stand-in for DivKit, which no reachable registry serves: JSON parsing environment, errors and
 * serialization.
 */
package com.yandex.div.json

import android.util.Log
import org.json.JSONObject

interface JSONSerializable {
    fun writeToJSON(): JSONObject
}

interface ParsingErrorLogger {
    fun logError(e: Exception)

    companion object {
        /** Writes each error to the Android log. */
        @JvmField
        val LOG: ParsingErrorLogger = object : ParsingErrorLogger {
            override fun logError(e: Exception) {
                Log.e("DivParsing", e.message, e)
            }
        }
    }
}

interface ParsingEnvironment {
    val logger: ParsingErrorLogger
}

/** A value that is missing or does not fit its field. */
class ParsingException(message: String) : Exception(message)

fun typeMismatch(json: JSONObject, key: String, value: Any?): ParsingException =
    ParsingException("Value '$value' for key '$key' has a wrong type or is not allowed in $json")
