/*
 * Stand-in for DivKit, which no reachable registry serves: reading fields from JSON and writing
 * them back. A required field that is missing, has the wrong type or fails its validator ends in
 * ParsingException; an optional one is then logged and left null. A list item that fails is
 * logged and skipped, and the list as a whole must pass its validator.
 */
package com.yandex.div.internal.parser

import android.graphics.Color
import android.net.Uri
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingErrorLogger
import com.yandex.div.json.ParsingException
import com.yandex.div.json.typeMismatch
import org.json.JSONArray
import org.json.JSONObject

fun interface ValueValidator<T> {
    fun isValid(value: T): Boolean
}

fun interface ListValidator<T> {
    fun isValid(list: List<T>): Boolean
}

val NUMBER_TO_INT: (Any) -> Long = { (it as Number).toLong() }
val ANY_TO_BOOLEAN: (Any) -> Boolean = {
    when (it) {
        is Boolean -> it
        is Number -> it.toInt() != 0
        else -> throw ClassCastException("$it is not a boolean")
    }
}
val STRING_TO_URI: (Any) -> Uri = { Uri.parse(it as String) }
val URI_TO_STRING: (Uri) -> String = { it.toString() }
val STRING_TO_COLOR_INT: (Any) -> Int = { Color.parseColor(it as String) }
val COLOR_INT_TO_STRING: (Int) -> String = { String.format("#%08X", it) }

object JsonParser {

    /** The value under the key, converted and validated; throws ParsingException when it can't be. */
    @PublishedApi
    internal fun <T : Any> convert(json: JSONObject, key: String, convert: (Any) -> T?, validator: ValueValidator<T>?): T {
        val raw = json.opt(key)
        if (raw == null || raw == JSONObject.NULL) {
            throw ParsingException("Value for key '$key' is missing in $json")
        }
        val value = try {
            convert(raw)
        } catch (e: ClassCastException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        } ?: throw typeMismatch(json, key, raw)
        if (validator != null && !validator.isValid(value)) {
            throw typeMismatch(json, key, raw)
        }
        return value
    }

    @PublishedApi
    internal fun <T : Any> optional(json: JSONObject, key: String, logger: ParsingErrorLogger, read: () -> T): T? {
        if (json.opt(key) == null || json.opt(key) == JSONObject.NULL) return null
        return try {
            read()
        } catch (e: ParsingException) {
            logger.logError(e)
            null
        }
    }

    inline fun <reified T : Any> read(json: JSONObject, key: String, logger: ParsingErrorLogger, env: ParsingEnvironment): T =
        convert(json, key, { it as? T }, null)

    inline fun <reified T : Any> read(json: JSONObject, key: String, validator: ValueValidator<T>, logger: ParsingErrorLogger, env: ParsingEnvironment): T =
        convert(json, key, { it as? T }, validator)

    fun <T : Any> read(json: JSONObject, key: String, converter: (Any) -> T, logger: ParsingErrorLogger, env: ParsingEnvironment): T =
        convert(json, key, converter, null)

    fun <T : Any> read(json: JSONObject, key: String, converter: (Any) -> T, validator: ValueValidator<T>, logger: ParsingErrorLogger, env: ParsingEnvironment): T =
        convert(json, key, converter, validator)

    fun <T : Any> read(json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, logger: ParsingErrorLogger, env: ParsingEnvironment): T =
        convert(json, key, { creator(env, it as JSONObject) }, null)

    inline fun <reified T : Any> readOptional(json: JSONObject, key: String, logger: ParsingErrorLogger, env: ParsingEnvironment): T? =
        optional(json, key, logger) { read<T>(json, key, logger, env) }

    inline fun <reified T : Any> readOptional(json: JSONObject, key: String, validator: ValueValidator<T>, logger: ParsingErrorLogger, env: ParsingEnvironment): T? =
        optional(json, key, logger) { read(json, key, validator, logger, env) }

    fun <T : Any> readOptional(json: JSONObject, key: String, converter: (Any) -> T, logger: ParsingErrorLogger, env: ParsingEnvironment): T? =
        optional(json, key, logger) { convert(json, key, converter, null) }

    fun <T : Any> readOptional(json: JSONObject, key: String, converter: (Any) -> T, validator: ValueValidator<T>, logger: ParsingErrorLogger, env: ParsingEnvironment): T? =
        optional(json, key, logger) { convert(json, key, converter, validator) }

    fun <T : Any> readOptional(json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, logger: ParsingErrorLogger, env: ParsingEnvironment): T? =
        optional(json, key, logger) { read(json, key, creator, logger, env) }

    fun <T : Any> readList(json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, validator: ListValidator<T>, logger: ParsingErrorLogger, env: ParsingEnvironment): List<T> {
        val array = convert(json, key, { it as? JSONArray }, null)
        val items = (0 until array.length()).mapNotNull { index ->
            try {
                creator(env, array.get(index) as? JSONObject ?: throw typeMismatch(json, key, array.get(index)))
            } catch (e: ParsingException) {
                logger.logError(e)
                null
            }
        }
        if (!validator.isValid(items)) {
            throw ParsingException("Value for key '$key' is not a valid list in $json")
        }
        return items
    }

    fun <T : Any> readOptionalList(json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, validator: ListValidator<T>, logger: ParsingErrorLogger, env: ParsingEnvironment): List<T>? =
        optional(json, key, logger) { readList(json, key, creator, validator, logger, env) }
}

inline fun <reified T : Any> JSONObject.read(key: String, logger: ParsingErrorLogger, env: ParsingEnvironment): T =
    JsonParser.read(this, key, logger, env)

/** Puts the value under the key; null is left out, serializable values and lists become JSON. */
fun JSONObject.write(key: String, value: Any?) {
    when (value) {
        null -> Unit
        is JSONSerializable -> put(key, value.writeToJSON())
        is List<*> -> put(key, JSONArray(value.map { if (it is JSONSerializable) it.writeToJSON() else it }))
        else -> put(key, value)
    }
}

fun <T> JSONObject.write(key: String, value: T?, converter: (T) -> Any) {
    write(key, value?.let(converter))
}

@JvmName("writeTo")
fun write(json: JSONObject, key: String, value: Any?) = json.write(key, value)

@JvmName("writeTo")
fun <T> write(json: JSONObject, key: String, value: T?, converter: (T) -> Any) = json.write(key, value, converter)
