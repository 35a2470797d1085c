/*
 * Treats the base provider's view as a ViewGroup container and its first child as the content;
 * requireContent throws IllegalStateException when the container has no child.
 */
package com.yandex.divpro.stories

import android.view.View
import android.view.ViewGroup
import com.yandex.divpro.stories.story.BaseViewProvider

abstract class StoriesViewProvider : BaseViewProvider() {
    val container: ViewGroup get() = view as ViewGroup
    val content: View? get() = container.getChildAt(0)

    fun requireContent(): View {
        return checkNotNull(content) { "Content was not found in stories container" }
    }
}
