/*
 * Wraps any throwable, keeping its localized message under the default code "1".
 */
package expert.cm.divkitpro.cme_divkitpro

internal class UnknownException(exc: Throwable) :
    PluginException(message = exc.localizedMessage)
