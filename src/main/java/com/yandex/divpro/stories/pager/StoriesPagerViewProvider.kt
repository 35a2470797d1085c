/*
 * Gives each stories scope one pager view, built from the activity on the first access to
 * pagerView and returned as the same instance afterwards.
 */
package com.yandex.divpro.stories.pager

import androidx.activity.ComponentActivity
import com.yandex.divpro.di.stories.StoriesScope
import javax.inject.Inject

/**
 * Holds the pager view of the stories screen, made on first use.
 */
@StoriesScope
class StoriesPagerViewProvider @Inject constructor(private val activity: ComponentActivity) {
    val pagerView: StoriesPagerView by lazy { StoriesPagerView(activity) }
}
