/*
 * Bundles optional settings as read-only properties; each has a default, so callers name only
 * those they set.
 */
package com.yandex.divpro

import com.yandex.div.core.font.DivTypefaceProvider
import com.yandex.div.core.player.DivPlayerFactory

public class ActivityScopeParams(
    public val actionHandler: ActionHandler? = null,
    public val theme: DivProTheme = DivProTheme.SYSTEM,
    public val typefaceProvider: DivTypefaceProvider? = null,
    public val additionalTypefaceProviders: Map<String, DivTypefaceProvider>? = null,
    public val divPlayerFactory: DivPlayerFactory? = null
)
