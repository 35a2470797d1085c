/*
 * Dagger module building per-view DivKit setup: a configuration builder with the DivPro image
 * loader, action handler, logger, patch downloader, fonts and all extension handlers.
 * provideDivContext then builds that configuration into a Div2Context and passes the activity as
 * its owner. The screen event listener comes from DivProFlex and is null when Flex is absent.
 */
package com.yandex.divpro.di

import android.content.Context
import androidx.activity.ComponentActivity
import com.yandex.div.core.Div2Context
import com.yandex.div.core.DivConfiguration
import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.font.YandexSansDisplayDivTypefaceProvider
import com.yandex.div.font.YandexSansDivTypefaceProvider
import com.yandex.divpro.ActivityScopeParams
import com.yandex.divpro.ScreenEventListener
import com.yandex.divpro.divkit.DivPatchDownloader
import com.yandex.divpro.divkit.DivProActionHandler
import com.yandex.divpro.divkit.DivProImageLoader
import com.yandex.divpro.divkit.DivProLogger
import com.yandex.divpro.flex.DivProFlex
import dagger.Module
import dagger.Provides

@Module
internal class ViewModule {
    @ViewScope
    @Provides
    fun provideDivConfiguration(
        context: Context,
        downloader: DivPatchDownloader,
        imageLoader: DivProImageLoader,
        actionHandler: DivProActionHandler,
        divProLogger: DivProLogger,
        extensions: Set<@JvmSuppressWildcards DivExtensionHandler>,
        params: ActivityScopeParams
    ): DivConfiguration.Builder {
        return DivConfiguration.Builder(imageLoader)
            .actionHandler(actionHandler)
            .div2Logger(divProLogger)
            .enableLongtapActionsPassingToChild()
            .typefaceProvider(params.typefaceProvider ?: YandexSansDivTypefaceProvider(context))
            .additionalTypefaceProviders(
                params.additionalTypefaceProviders ?: mapOf(
                    TYPEFACE_DISPLAY to YandexSansDisplayDivTypefaceProvider(context)
                )
            )
            .divDownloader(downloader)
            .supportHyphenation(true)
            .visualErrorsEnabled(false)
            .also { builder -> params.divPlayerFactory?.let(builder::divPlayerFactory) }
            .also { builder -> extensions.forEach(builder::extension) }
    }

    @ViewScope
    @Provides
    fun provideDivContext(
        activity: ComponentActivity,
        configuration: DivConfiguration.Builder,
    ): Div2Context = Div2Context(activity, configuration.build(), owner = activity)

    @ViewScope
    @Provides
    fun provideScreenEventListener(flex: DivProFlex?): ScreenEventListener? = flex?.getScreenEventListener()
}

private const val TYPEFACE_DISPLAY = "display"
