/*
 * Holds a pair of non-negative time-of-day bounds and converts them to and from JSON. fromJson
 * reads both keys through JsonParser.read, each with its own validator and the environment's
 * logger. writeToJSON writes the same two keys back, so a parsed instance round-trips under
 * identical names. CREATOR wraps fromJson as a function value so that other models can parse this
 * one as a nested object.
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
 * Allowed show time.
 */
class AllowedTimeInterval(
    @JvmField
    val maxTimeOfDay: Long,
    @JvmField
    val minTimeOfDay: Long
) : JSONSerializable {

    override fun writeToJSON(): JSONObject {
        val result = JSONObject()
        result.write("max_time_of_day", maxTimeOfDay)
        result.write("min_time_of_day", minTimeOfDay)
        return result
    }

    companion object {
        /**
         * Each bound is checked on its own: zero passes and any negative value does not.
         */
        private val MAX_TIME_OF_DAY_VALIDATOR = ValueValidator<Long> { it >= 0 }
        private val MIN_TIME_OF_DAY_VALIDATOR = ValueValidator<Long> { it >= 0 }

        val CREATOR = { env: ParsingEnvironment, it: JSONObject ->
            AllowedTimeInterval.fromJson(env, it)
        }

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): AllowedTimeInterval {
            val logger = env.logger

            // Both keys use read rather than readOptional, and the constructor takes non-null
            // Longs, so neither bound has a default to fall back on.
            return AllowedTimeInterval(
                maxTimeOfDay = JsonParser.read(
                    json,
                    "max_time_of_day",
                    NUMBER_TO_INT,
                    MAX_TIME_OF_DAY_VALIDATOR,
                    logger,
                    env
                ),
                minTimeOfDay = JsonParser.read(
                    json,
                    "min_time_of_day",
                    NUMBER_TO_INT,
                    MIN_TIME_OF_DAY_VALIDATOR,
                    logger,
                    env
                )
            )
        }
    }

}
