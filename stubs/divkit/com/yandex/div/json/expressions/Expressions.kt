/*
 * Stand-in for DivKit, which no reachable registry serves: expressions. A string value may hold
 * "@{name}" parts, which are replaced with the variables of the resolver.
 */
package com.yandex.div.json.expressions

import com.yandex.div.core.DivVariableController

open class ExpressionResolver(private val variables: DivVariableController?) {

    /**
     * Only variable names are replaced here, and an unknown variable gives an empty string; DivKit
     * evaluates full expressions, with operators and functions, inside @{}.
     */
    fun resolve(raw: String): String = VARIABLE.replace(raw) { match ->
        variables?.get(match.groupValues[1])?.value?.toString() ?: ""
    }

    companion object {
        private val VARIABLE = Regex("@\\{([^}]*)\\}")

        /** Knows no variables. */
        @JvmField
        val EMPTY = ExpressionResolver(null)
    }
}

/** A value read from a card: its raw string and the conversion to the field's type. */
class Expression<T : Any>(private val raw: String, private val converter: (String) -> T) {
    fun evaluate(resolver: ExpressionResolver): T = converter(resolver.resolve(raw))
}
