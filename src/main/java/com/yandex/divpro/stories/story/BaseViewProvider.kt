/*
 * Builds the view lazily through doCreate the first time view is read, then returns that cached
 * instance on every later read.
 */
package com.yandex.divpro.stories.story

import android.view.View

abstract class BaseViewProvider : ViewProvider {

    private var cachedView: View? = null

    override val view: View
        get() = cachedView ?: create()

    private fun create() = doCreate().also { cachedView = it }

    protected abstract fun doCreate(): View
}
