/*
 * Turns an exception into a Flutter method-channel reply: UnsupportedOperationException means
 * notImplemented, PluginException sends its code and message, and anything else is wrapped in
 * UnknownException and re-dispatched.
 */
package expert.cm.divkitpro.cme_divkitpro.utils

import expert.cm.divkitpro.cme_divkitpro.PluginException
import expert.cm.divkitpro.cme_divkitpro.UnknownException

import io.flutter.plugin.common.MethodChannel

internal fun MethodChannel.Result.error(exception: Throwable): Unit = when (exception) {
    is UnsupportedOperationException -> notImplemented()
    is PluginException -> error(exception.code, exception.message, null)
    else -> error(UnknownException(exception))
}
