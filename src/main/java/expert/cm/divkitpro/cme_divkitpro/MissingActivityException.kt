/*
 * Thrown by "initialize" when no ComponentActivity is currently attached.
 */
package expert.cm.divkitpro.cme_divkitpro

internal class MissingActivityException : PluginException(
    code = "1",
    "activity instance is not provided or instance is not a ComponentActivity"
)
