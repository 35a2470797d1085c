package com.yandex.divpro.stories.pager

import androidx.activity.ComponentActivity

/**
 * Holds the pager view of the stories screen, made on first use.
 */
class StoriesPagerViewProvider(private val activity: ComponentActivity) {
    val pagerView: StoriesPagerView by lazy { StoriesPagerView(activity) }
}
