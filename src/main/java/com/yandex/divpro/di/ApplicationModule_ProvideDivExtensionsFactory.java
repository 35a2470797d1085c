/*
 * Supplies the set of DivExtensionHandler objects by delegating to
 * ApplicationModule.provideDivExtensions with a Lottie helper, an OkHttpClient.Builder and a
 * coroutine scope. get resolves the three providers and calls the static provideDivExtensions,
 * which invokes the module method and rejects a null result. The same set type is what the
 * preloader factory takes a provider of.
 */
package com.yandex.divpro.di;

import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.divpro.DivProLottie;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvideDivExtensionsFactory implements Factory<Set<DivExtensionHandler>> {
  private final ApplicationModule module;

  private final Provider<DivProLottie> lottieProvider;

  /**
   * Yields an OkHttpClient.Builder rather than a finished client, and the module method receives
   * that builder as is.
   */
  private final Provider<OkHttpClient.Builder> okHttpClientProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public ApplicationModule_ProvideDivExtensionsFactory(ApplicationModule module,
      Provider<DivProLottie> lottieProvider, Provider<OkHttpClient.Builder> okHttpClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.module = module;
    this.lottieProvider = lottieProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public Set<DivExtensionHandler> get() {
    return provideDivExtensions(module, lottieProvider.get(), okHttpClientProvider.get(), scopeProvider.get());
  }

  public static ApplicationModule_ProvideDivExtensionsFactory create(ApplicationModule module,
      Provider<DivProLottie> lottieProvider, Provider<OkHttpClient.Builder> okHttpClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ApplicationModule_ProvideDivExtensionsFactory(module, lottieProvider, okHttpClientProvider, scopeProvider);
  }

  public static Set<DivExtensionHandler> provideDivExtensions(ApplicationModule instance,
      DivProLottie lottie, OkHttpClient.Builder okHttpClient, CoroutineScope scope) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a missing set fails here rather than later where it is used.
    return Preconditions.checkNotNullFromProvides(instance.provideDivExtensions(lottie, okHttpClient, scope));
  }
}
