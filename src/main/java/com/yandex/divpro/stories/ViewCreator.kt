package com.yandex.divpro.stories

import android.view.View

interface ViewCreator {
    /**
     * Builds the view shown for a slide.
     */
    fun createView(): View
}
