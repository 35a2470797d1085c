/*
 * Stand-in for DivKit, which no reachable registry serves: the card model, read from its JSON. A
 * div keeps its type, its text, its action and visibility actions, its image and its children
 * ("items"); every other field is left to the renderer, which is not rebuilt.
 */
package com.yandex.div2

import android.net.Uri
import com.yandex.div.data.DivParsingEnvironment
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import org.json.JSONObject

private fun uriExpression(json: JSONObject, key: String, env: ParsingEnvironment): Expression<Uri>? =
    JsonParser.readOptional<String>(json, key, env.logger, env)?.let { raw -> Expression(raw, Uri::parse) }

private fun <T> anyList() = ListValidator<T> { true }
private fun <T> notEmpty() = ListValidator<T> { it.isNotEmpty() }

class DivAction(val logId: String, val url: Expression<Uri>?, val logUrl: Expression<Uri>?) {
    companion object {
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject) = DivAction(
            JsonParser.read(json, "log_id", env.logger, env), uriExpression(json, "url", env), uriExpression(json, "log_url", env)
        )
    }
}

class DivVisibilityAction(val logId: String, val url: Expression<Uri>?) {
    companion object {
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject) =
            DivVisibilityAction(JsonParser.read(json, "log_id", env.logger, env), uriExpression(json, "url", env))
    }
}

class Div(
    val type: String,
    val text: String?,
    val action: DivAction?,
    val visibilityActions: List<DivVisibilityAction>,
    val imageUrl: Uri?,
    val items: List<Div>,
) {
    /** This div and all below it, depth first. */
    fun flatten(): List<Div> = listOf(this) + items.flatMap { it.flatten() }

    companion object {
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, source: JSONObject): Div {
            val logger = env.logger
            // This stub copies the template and lays the card's own fields over it, but it does
            // not resolve the template's "$"-prefixed fields from the card's properties, as
            // DivKit's templates do.
            val template = (env as? DivParsingEnvironment)?.templates?.get(source.optString("type"))
            val json = template?.let { merged(it, source) } ?: source
            // Only the first action is kept, taken from "action" or else from "actions"; DivKit's
            // divs keep "action" and the "actions" list separately.
            val actions = JsonParser.readOptional(json, "action", DivAction::fromJson, logger, env)?.let(::listOf)
                ?: JsonParser.readOptionalList(json, "actions", DivAction::fromJson, anyList(), logger, env).orEmpty()
            val visibilityActions = JsonParser.readOptional(json, "visibility_action", DivVisibilityAction::fromJson, logger, env)?.let(::listOf)
                ?: JsonParser.readOptionalList(json, "visibility_actions", DivVisibilityAction::fromJson, anyList(), logger, env).orEmpty()
            return Div(
                type = JsonParser.read(json, "type", logger, env),
                text = JsonParser.readOptional(json, "text", logger, env),
                action = actions.firstOrNull(),
                visibilityActions = visibilityActions,
                imageUrl = JsonParser.readOptional<String>(json, "image_url", logger, env)?.let(Uri::parse),
                items = JsonParser.readOptionalList(json, "items", ::fromJson, anyList(), logger, env).orEmpty(),
            )
        }

        private fun merged(template: JSONObject, json: JSONObject) = JSONObject(template.toString()).also { result ->
            json.keys().forEach { key -> if (key != "type") result.put(key, json.get(key)) }
        }
    }
}

class DivData(val logId: String, val states: List<State>) {

    class State(val stateId: Long, val div: Div)

    companion object {
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject) = DivData(
            JsonParser.read(json, "log_id", env.logger, env),
            JsonParser.readList(json, "states", { e, state ->
                State(JsonParser.read(state, "state_id", { (it as Number).toLong() }, e.logger, e),
                    JsonParser.read(state, "div", { Div.fromJson(e, it as JSONObject) }, e.logger, e))
            }, notEmpty(), env.logger, env)
        )
    }
}

/** Changes to a shown card: the divs with these ids are replaced by the items. */
class DivPatch(val changes: List<Change>) {

    class Change(val id: String, val items: List<Div>)

    companion object {
        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject) = DivPatch(
            JsonParser.readList(json, "changes", { e, change ->
                Change(JsonParser.read(change, "id", e.logger, e),
                    JsonParser.readOptionalList(change, "items", Div::fromJson, anyList(), e.logger, e).orEmpty())
            }, notEmpty(), env.logger, env)
        )
    }
}
