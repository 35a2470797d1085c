/*
 * Stand-in for DivKit, which no reachable registry serves: the parsing environment that keeps the
 * card templates, and the variables that cards read.
 */
package com.yandex.div.data

import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingErrorLogger
import org.json.JSONObject

class DivParsingEnvironment(override val logger: ParsingErrorLogger) : ParsingEnvironment {

    /** Templates by name; a div whose type names one takes its fields, its own winning. */
    val templates = mutableMapOf<String, JSONObject>()

    fun parseTemplates(json: JSONObject) {
        // Keeps raw JSON here, while DivKit parses templates into typed objects and resolves their
        // dependencies.
        json.keys().forEach { name -> json.optJSONObject(name)?.let { templates[name] = it } }
    }
}

sealed class Variable(val name: String) {

    abstract val value: Any

    class StringVariable(name: String, override var value: String) : Variable(name) {
        fun set(newValue: String) {
            value = newValue
        }
    }

    class DoubleVariable(name: String, override val value: Double) : Variable(name)
}
