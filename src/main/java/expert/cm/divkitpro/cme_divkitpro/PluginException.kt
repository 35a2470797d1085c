/*
 * Base error with a code; Throwable gets a code-prefixed text, while the message property returns
 * the raw text.
 */
package expert.cm.divkitpro.cme_divkitpro

abstract class PluginException(
    val code: String = "1",
    override val message: String?
) : Throwable(message = "$code: $message")
