/*
 * Plugin error with code "1" reporting a missing or non-String key argument.
 */
package expert.cm.divkitpro.cme_divkitpro

internal class InvalidKeyArgumentException : PluginException(
    code = "1",
    "key argument is missing or have invalid type (type String expected)"
)
