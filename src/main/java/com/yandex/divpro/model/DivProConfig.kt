/*
 * Parses and serializes a config object with two optional keys. fromJson reads each key with
 * readOptional and runs the validator only on a value that is present. A missing interval is
 * filled with a fixed default, while a missing publicationsTs stays null. The constructor carries
 * the same default, so a config built in code agrees with one parsed from JSON without that key.
 * writeToJSON emits both keys under the names that fromJson reads.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

/**
 * Config.
 */
class DivProConfig(
    @JvmField
    val intervalBetweenShowingOnStart: Long = INTERVAL_BETWEEN_SHOWING_ON_START_DEFAULT_VALUE,
    @JvmField
    val publicationsTs: String? = null
) : JSONSerializable {

    override fun writeToJSON(): JSONObject {
        val result = JSONObject()
        result.write(
            "interval_between_showing_on_start",
            intervalBetweenShowingOnStart
        )
        result.write("publications_ts", publicationsTs)
        return result
    }

    companion object {
        /**
         * Used both as the constructor default and as the elvis fallback in fromJson, so each path
         * gives the same interval when none is supplied.
         */
        private val INTERVAL_BETWEEN_SHOWING_ON_START_DEFAULT_VALUE: Long = 57600L
        private val INTERVAL_BETWEEN_SHOWING_ON_START_VALIDATOR = ValueValidator<Long> { it >= 0 }
        /**
         * A zero-length string does not pass, so publications_ts must have at least one character.
         */
        private val PUBLICATIONS_TS_VALIDATOR = ValueValidator<String> { it.length >= 1 }

        val CREATOR = { env: ParsingEnvironment, it: JSONObject ->
            DivProConfig.fromJson(env, it)
        }

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): DivProConfig {
            val logger = env.logger

            // The interval goes through NUMBER_TO_INT before its validator, whereas
            // publications_ts is read with no converter and is only validated.
            return DivProConfig(
                intervalBetweenShowingOnStart = JsonParser.readOptional(
                    json,
                    "interval_between_showing_on_start",
                    NUMBER_TO_INT,
                    INTERVAL_BETWEEN_SHOWING_ON_START_VALIDATOR,
                    logger,
                    env
                ) ?: INTERVAL_BETWEEN_SHOWING_ON_START_DEFAULT_VALUE,
                publicationsTs = JsonParser.readOptional(
                    json,
                    "publications_ts",
                    PUBLICATIONS_TS_VALIDATOR,
                    logger,
                    env
                )
            )
        }
    }

}
