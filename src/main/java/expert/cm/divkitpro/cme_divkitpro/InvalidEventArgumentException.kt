/*
 * Error thrown when an "event" or "url" call lacks its String argument.
 */
package expert.cm.divkitpro.cme_divkitpro

internal class InvalidEventArgumentException : PluginException(
    code = "1",
    "event argument is missing or have invalid type (type String expected)"
)
