/*
 * Plugin error with code "1" reporting a missing or non-Boolean isTestEnvironment argument.
 */
package expert.cm.divkitpro.cme_divkitpro

internal class InvalidTestEnvironmentArgumentException : PluginException(
    code = "1",
    "isTestEnvironment argument is missing or have invalid type (type Boolean expected)"
)
