/*
 * Exposes a single view that an implementation supplies.
 */
package com.yandex.divpro.stories.story

import android.view.View

interface ViewProvider {
  val view: View
}
