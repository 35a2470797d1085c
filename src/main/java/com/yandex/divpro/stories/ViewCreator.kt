/*
 * Single-method view factory that can be written as a lambda.
 */
package com.yandex.divpro.stories

import android.view.View

fun interface ViewCreator {
    fun createView(): View
}
