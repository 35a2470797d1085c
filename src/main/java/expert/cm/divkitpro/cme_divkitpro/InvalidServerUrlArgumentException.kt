/*
 * Plugin error with code "1" reporting a missing or non-String serverUrl argument.
 */
package expert.cm.divkitpro.cme_divkitpro

internal class InvalidServerUrlArgumentException : PluginException(
    code = "1",
    "serverUrl argument is missing or have invalid type (type String expected)"
)
