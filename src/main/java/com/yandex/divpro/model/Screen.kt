/*
 * Models a screen as one of four variants chosen by the JSON "type" field, where each case wraps a
 * concrete model that also implements ScreenBase. Parsing reads that discriminator, then hands the
 * whole object to the matching model's parser. Writing delegates straight back to the wrapped
 * model.
 */
package com.yandex.divpro.model

import com.yandex.div.internal.parser.read
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingException
import com.yandex.div.json.typeMismatch
import org.json.JSONObject

sealed class Screen : JSONSerializable {

    open class Flex(open val value: FlexScreen): Screen()
    open class FullscreenCase(open val value: Fullscreen): Screen()
    open class StoryCase(open val value: Story): Screen()
    open class WidgetCase(open val value: Widget): Screen()

    /**
     * Every wrapped model implements ScreenBase, so callers get the shared scheduling fields
     * without matching on the case themselves.
     */
    open fun value(): ScreenBase {
        return when (this) {
            is Flex -> value
            is FullscreenCase -> value
            is StoryCase -> value
            is WidgetCase -> value
        }
    }

    override fun writeToJSON(): JSONObject {
        return when (this) {
            is Flex -> value.writeToJSON()
            is FullscreenCase -> value.writeToJSON()
            is StoryCase -> value.writeToJSON()
            is WidgetCase -> value.writeToJSON()
        }
    }

    companion object {
        val CREATOR: (ParsingEnvironment, JSONObject) -> Screen = { env, it -> fromJson(env, it) }

        @JvmStatic
        @Throws(ParsingException::class)
        fun fromJson(env: ParsingEnvironment, json: JSONObject): Screen {
            // The same json is passed down, so variant fields sit beside "type". An unknown value
            // such as "banner" throws rather than producing a fallback case.
            return when (val type = json.read<String>("type", logger = env.logger, env = env)) {
                "fullscreen" -> FullscreenCase(Fullscreen.fromJson(env, json))
                "story" -> StoryCase(Story.fromJson(env, json))
                "flex" -> Flex(FlexScreen.fromJson(env, json))
                "widget" -> WidgetCase(Widget.fromJson(env, json))
                else -> throw typeMismatch(json, "type", type)
            }
        }
    }
}
