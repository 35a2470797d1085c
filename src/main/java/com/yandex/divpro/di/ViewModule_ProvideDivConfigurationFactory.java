/*
 * Supplies a DivConfiguration.Builder by passing a ViewModule the context, patch downloader, image
 * loader, action handler, logger, the set of DivExtensionHandler instances and
 * ActivityScopeParams. The constructor only stores the module and seven providers. get() resolves
 * them all and forwards to the static provideDivConfiguration, which delegates to the module and
 * rejects a null builder. The result is a builder rather than a finished configuration, and
 * ViewModule_ProvideDivContextFactory takes exactly this builder type as its input.
 */
package com.yandex.divpro.di;

import android.content.Context;

import com.yandex.div.core.DivConfiguration;
import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.divpro.ActivityScopeParams;
import com.yandex.divpro.divkit.DivPatchDownloader;
import com.yandex.divpro.divkit.DivProActionHandler;
import com.yandex.divpro.divkit.DivProImageLoader;
import com.yandex.divpro.divkit.DivProLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/**
 * DI фабрика для {@link DivConfiguration.Builder}.
 *
 * @see #provideDivConfiguration(ViewModule, Context, DivPatchDownloader, DivProImageLoader, DivProActionHandler, DivProLogger, Set, ActivityScopeParams)
 */
public final class ViewModule_ProvideDivConfigurationFactory implements Factory<DivConfiguration.Builder> {
    private final ViewModule module;

    private final Provider<Context> contextProvider;

    private final Provider<DivPatchDownloader> downloaderProvider;

    private final Provider<DivProImageLoader> imageLoaderProvider;

    private final Provider<DivProActionHandler> actionHandlerProvider;

    private final Provider<DivProLogger> divProLoggerProvider;

    /**
     * Provider of the whole set of extension handlers, resolved as a single value on each get()
     * rather than one handler at a time.
     */
    private final Provider<Set<DivExtensionHandler>> extensionsProvider;

    private final Provider<ActivityScopeParams> paramsProvider;

    public ViewModule_ProvideDivConfigurationFactory(ViewModule module, Provider<Context> contextProvider, Provider<DivPatchDownloader> downloaderProvider, Provider<DivProImageLoader> imageLoaderProvider, Provider<DivProActionHandler> actionHandlerProvider, Provider<DivProLogger> divProLoggerProvider, Provider<Set<DivExtensionHandler>> extensionsProvider, Provider<ActivityScopeParams> paramsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.downloaderProvider = downloaderProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.actionHandlerProvider = actionHandlerProvider;
        this.divProLoggerProvider = divProLoggerProvider;
        this.extensionsProvider = extensionsProvider;
        this.paramsProvider = paramsProvider;
    }

    @Override
    public DivConfiguration.Builder get() {
        // Each call resolves all seven providers anew, in parameter order, and asks the module for
        // a fresh builder; this factory keeps no instance between calls.
        return provideDivConfiguration(module, contextProvider.get(), downloaderProvider.get(), imageLoaderProvider.get(), actionHandlerProvider.get(), divProLoggerProvider.get(), extensionsProvider.get(), paramsProvider.get());
    }

    public static ViewModule_ProvideDivConfigurationFactory create(ViewModule module, Provider<Context> contextProvider, Provider<DivPatchDownloader> downloaderProvider, Provider<DivProImageLoader> imageLoaderProvider, Provider<DivProActionHandler> actionHandlerProvider, Provider<DivProLogger> divProLoggerProvider, Provider<Set<DivExtensionHandler>> extensionsProvider, Provider<ActivityScopeParams> paramsProvider) {
        return new ViewModule_ProvideDivConfigurationFactory(module, contextProvider, downloaderProvider, imageLoaderProvider, actionHandlerProvider, divProLoggerProvider, extensionsProvider, paramsProvider);
    }

    /**
     * Callable directly with resolved values. A null from the module's method becomes a
     * NullPointerException here rather than a null builder handed to callers.
     */
    public static DivConfiguration.Builder provideDivConfiguration(ViewModule instance, Context context, DivPatchDownloader downloader, DivProImageLoader imageLoader, DivProActionHandler actionHandler, DivProLogger divProLogger, Set<DivExtensionHandler> extensions, ActivityScopeParams activityParams) {
        return Preconditions.checkNotNullFromProvides(instance.provideDivConfiguration(context, downloader, imageLoader, actionHandler, divProLogger, extensions, activityParams));
    }
}
