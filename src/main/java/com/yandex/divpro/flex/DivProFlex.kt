/*
 * Contract for a flex screen component that takes process-wide setup from an HTTP client builder,
 * binds to an activity with a DivKit configuration builder, and creates and destroys a View from
 * FlexData.
 */
package com.yandex.divpro.flex

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.yandex.divpro.ScreenEventListener

interface DivProFlex {
    fun init(
        dependencies: DivProFlexDependencies,
    )

    fun setActivity(
        activity: FragmentActivity,
        dependencies: DivProFlexActivityDependencies,
    )

    fun cleanActivityReferences()

    fun createFlexScreen(data: FlexData): View
    fun destroyFlexScreen()

    fun getScreenEventListener(): ScreenEventListener?
}
