/*
 * Creates DivProImageLoader instances. The HTTP client and coroutine scope are resolved right
 * away, but the Picasso provider is forwarded unresolved, so the loader obtains Picasso only when
 * it calls that provider.
 */
package com.yandex.divpro.divkit;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class DivProImageLoader_Factory implements Factory<DivProImageLoader> {
  private final Provider<Picasso> picassoProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public DivProImageLoader_Factory(Provider<Picasso> picassoProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.picassoProvider = picassoProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public DivProImageLoader get() {
    // picassoProvider is passed as the provider object, not picassoProvider.get(), so building a
    // loader does not itself create a Picasso instance.
    return newInstance(picassoProvider, okHttpClientProvider.get(), coroutineScopeProvider.get());
  }

  public static DivProImageLoader_Factory create(Provider<Picasso> picassoProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new DivProImageLoader_Factory(picassoProvider, okHttpClientProvider, coroutineScopeProvider);
  }

  /**
   * The signature mixes one Provider with two concrete values, mirroring the loader's constructor
   * parameter by parameter.
   */
  public static DivProImageLoader newInstance(Provider<Picasso> picassoProvider,
      OkHttpClient okHttpClient, CoroutineScope coroutineScope) {
    return new DivProImageLoader(picassoProvider, okHttpClient, coroutineScope);
  }
}
