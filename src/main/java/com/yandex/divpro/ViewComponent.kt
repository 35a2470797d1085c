/*
 * A Dagger subcomponent in ViewScope that, using ViewModule, builds the screen and theme
 * controllers, the widget feed factory, a Div2Context and a DivConfiguration builder for one
 * activity. The activity and ActivityScopeParams are bound as instances through the Builder.
 * Dagger's generated build() requires both to be set.
 */
package com.yandex.divpro

import androidx.activity.ComponentActivity

import com.yandex.div.core.Div2Context
import com.yandex.div.core.DivConfiguration
import com.yandex.divpro.core.ScreenController
import com.yandex.divpro.core.ThemeController
import com.yandex.divpro.di.ViewModule
import com.yandex.divpro.di.ViewScope
import com.yandex.divpro.widgets.WidgetsFeedFactory

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent(modules = [ViewModule::class])
@ViewScope
internal interface ViewComponent {
    val screenController: ScreenController
    val divProThemeController: ThemeController
    val widgetsFeedFactory: WidgetsFeedFactory
    val div2Context: Div2Context
    val divConfiguration: DivConfiguration.Builder

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun activity(activity: ComponentActivity): Builder

        @BindsInstance
        fun activityParams(activityParams: ActivityScopeParams): Builder

        fun build(): ViewComponent
    }
}
