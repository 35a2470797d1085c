/*
 * Supplies a DivPreloader built by ApplicationModule.providePreloader from a DivProImageLoader and
 * the set of DivExtensionHandler objects. get resolves both providers and calls the static
 * providePreloader, which invokes the module and throws if the result is null. When
 * ApplicationModule_ProvideDivExtensionsFactory backs the set, requesting a preloader also
 * resolves the Lottie helper, HTTP client builder and coroutine scope.
 */
package com.yandex.divpro.di;

import com.yandex.div.core.DivPreloader;
import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.divpro.divkit.DivProImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePreloaderFactory implements Factory<DivPreloader> {
  private final ApplicationModule module;

  private final Provider<DivProImageLoader> imageLoaderProvider;

  private final Provider<Set<DivExtensionHandler>> extensionsProvider;

  public ApplicationModule_ProvidePreloaderFactory(ApplicationModule module,
      Provider<DivProImageLoader> imageLoaderProvider,
      Provider<Set<DivExtensionHandler>> extensionsProvider) {
    this.module = module;
    this.imageLoaderProvider = imageLoaderProvider;
    this.extensionsProvider = extensionsProvider;
  }

  @Override
  public DivPreloader get() {
    // The image loader goes first and the extensions second, matching the module method's
    // parameter order.
    return providePreloader(module, imageLoaderProvider.get(), extensionsProvider.get());
  }

  public static ApplicationModule_ProvidePreloaderFactory create(ApplicationModule module,
      Provider<DivProImageLoader> imageLoaderProvider,
      Provider<Set<DivExtensionHandler>> extensionsProvider) {
    return new ApplicationModule_ProvidePreloaderFactory(module, imageLoaderProvider, extensionsProvider);
  }

  public static DivPreloader providePreloader(ApplicationModule instance,
      DivProImageLoader imageLoader, Set<DivExtensionHandler> extensions) {
    return Preconditions.checkNotNullFromProvides(instance.providePreloader(imageLoader, extensions));
  }
}
