/*
 * Models what makes a screen show: a URL, an event or startup, chosen by the JSON "type" field.
 * fromJson dispatches to the matching model's parser with the full object, and writeToJSON
 * delegates to the wrapped model.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.read
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingException
import com.yandex.div.json.typeMismatch
import org.json.JSONObject

sealed class ShowTrigger: JSONSerializable {

    open class OnUrl(open val value: ShowTriggerOnUrl): ShowTrigger()
    open class OnEvent(open val value: ShowTriggerOnEvent): ShowTrigger()
    open class OnStart(open val value: ShowTriggerOnStart): ShowTrigger()

    /**
     * Returns Any, so callers must cast or match on the result to use the wrapped trigger.
     */
    open fun value(): Any {
        return when (this) {
            is OnUrl -> value
            is OnEvent -> value
            is OnStart -> value
        }
    }

    override fun writeToJSON(): JSONObject {
        return when (this) {
            is OnUrl -> value.writeToJSON()
            is OnEvent -> value.writeToJSON()
            is OnStart -> value.writeToJSON()
        }
    }

    companion object {
        val CREATOR: (ParsingEnvironment, JSONObject) -> ShowTrigger = { env, it -> fromJson(env, it) }

        @JvmStatic
        @Throws(ParsingException::class)
        fun fromJson(env: ParsingEnvironment, json: JSONObject): ShowTrigger {
            // Accepted values are on_url, on_event and on_start. Anything else, such as
            // "on_click", throws typeMismatch naming the key and the value read.
            return when (val type = json.read<String>("type", logger = env.logger, env = env)) {
                "on_url" -> OnUrl(ShowTriggerOnUrl.fromJson(env, json))
                "on_event" -> OnEvent(ShowTriggerOnEvent.fromJson(env, json))
                "on_start" -> OnStart(ShowTriggerOnStart.fromJson(env, json))
                else -> throw typeMismatch(json, "type", type)
            }
        }
    }
}
