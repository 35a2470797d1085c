package com.yandex.divpro.core

import android.net.Uri

/**
 * Type of event that shows screen if its condition is matched.
 */
sealed class DivProTrigger {
    /**
     * Only OnStart changes bookkeeping on hide: ScreenController stores the time it was shown.
     */
    class OnUrl(val url: Uri) : DivProTrigger()
    class OnEvent(val eventId: String) : DivProTrigger()
    object OnStart : DivProTrigger()
}
