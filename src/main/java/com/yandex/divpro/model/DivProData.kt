/*
 * Root model that ties the config and the screens list together for JSON. fromJson hands the
 * "config" object to DivProConfig.CREATOR and each "screens" element to Screen.CREATOR, both using
 * the environment's logger. writeToJSON rebuilds the same keys from the nested models.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.write
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import org.json.JSONObject

/**
 * Root.
 */
class DivProData(
    /**
     * Config.
     */
    @JvmField
    val config: DivProConfig? = null,
    /**
     * Collection of [Screen].
     */
    @JvmField
    val screens: List<Screen>? = null
) : JSONSerializable {

    override fun writeToJSON(): JSONObject {
        val result = JSONObject()
        // The nested config is serialized by its own writeToJSON and put only when it is present,
        // so a null config leaves no "config" key.
        config?.let {
            result.put("config", it.writeToJSON())
        }
        result.write("screens", screens)
        return result
    }

    companion object {
        /**
         * A "screens" array with zero elements does not pass this check, so at least one screen is
         * required.
         */
        private val SCREENS_VALIDATOR = ListValidator<Screen> { it.size >= 1 }

        val CREATOR = { env: ParsingEnvironment, it: JSONObject ->
            DivProData.fromJson(env, it)
        }

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): DivProData {
            val logger = env.logger

            return DivProData(
                config = JsonParser.readOptional(json, "config", DivProConfig.CREATOR, logger, env),
                screens = JsonParser.readOptionalList(
                    json,
                    "screens",
                    Screen.CREATOR,
                    SCREENS_VALIDATOR,
                    logger,
                    env
                )
            )
        }
    }

}
