/*
 * Dagger module supplying application-wide objects: the application context and package manager, a
 * Picasso instance downloading through the shared OkHttpClient, and the DivKit storage repository
 * with its single-thread dispatcher. It also assembles the set of DivKit extension handlers.
 * providePreloader turns that set into a list and hands it to a DivPreloader, together with an
 * image preloader built on DivProImageLoader. Members marked Singleton are created once per
 * component and then shared.
 */
package com.yandex.divpro.di

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.yandex.div.core.DivPreloader
import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.core.view2.DivImagePreloader
import com.yandex.div.histogram.reporter.HistogramReporterDelegate
import com.yandex.div.json.ParsingErrorLogger
import com.yandex.div.shimmer.DivShimmerExtensionHandler
import com.yandex.div.sizeprovider.DivSizeProviderExtensionHandler
import com.yandex.div.storage.DivDataRepository
import com.yandex.div.storage.DivStorageComponent
import com.yandex.divpro.DivProLottie
import com.yandex.divpro.DivProParams
import com.yandex.divpro.divkit.DivProImageLoader
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet
import java.util.concurrent.Executors
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import okhttp3.OkHttpClient

@Module
internal class ApplicationModule {

    @Provides
    fun provideApplicationContext(application: Application): Context = application.applicationContext

    @Provides
    fun providePackageManager(application: Application): PackageManager = application.packageManager

    @Provides
    @Singleton
    fun providePicasso(context: Context, okHttpClient: OkHttpClient): Picasso {
        return Picasso.Builder(context)
            .downloader(OkHttp3Downloader(okHttpClient))
            .build()
    }

    @Provides
    @Singleton
    fun provideParsingErrorLogger(): ParsingErrorLogger = ParsingErrorLogger.LOG

    @Singleton
    @Provides
    fun provideDivStorage(
        context: Context,
        errorLogger: ParsingErrorLogger,
        params: DivProParams,
    ): DivDataRepository {
        // The storage directory name is the app key plus a suffix, so appKey "news" gives
        // "news:DivPro" and each app key gets its own storage.
        return DivStorageComponent.create(
            context = context,
            histogramReporterDelegate = HistogramReporterDelegate.NoOp,
            uuidGenerator = null,
            errorLogger = errorLogger,
            rootDirectoryName = params.appKey + ":DivPro",
        ).repository
    }

    @Named(Names.DIV_STORAGE_DISPATCHER)
    @Provides
    @Singleton
    fun provideDivStorageDispatcher(): CoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * ElementsIntoSet merges the returned handlers into the multibound set instead of adding the
     * set as one element. The Lottie handler is included only when DivProLottie is present and
     * getLottie returns non-null.
     */
    @ElementsIntoSet
    @Singleton
    @Provides
    fun provideDivExtensions(
        lottie: DivProLottie?,
        okHttpClient: OkHttpClient.Builder,
        scope: CoroutineScope
    ): Set<DivExtensionHandler> {
        return buildSet {
            add(DivShimmerExtensionHandler())
            add(DivSizeProviderExtensionHandler())
            // init runs with the shared client builder and scope before getLottie is asked for the
            // handler.
            val lottieExtension = lottie?.also { it.init(okHttpClient, scope) }?.getLottie()
            if (lottieExtension != null) add(lottieExtension)
        }
    }

    @Singleton
    @Provides
    fun providePreloader(
        imageLoader: DivProImageLoader,
        extensions: Set<@JvmSuppressWildcards DivExtensionHandler>,
    ): DivPreloader {
        val imagePreloader = DivImagePreloader(imageLoader)
        return DivPreloader(imagePreloader, extensionHandlers = extensions.toList())
    }
}
