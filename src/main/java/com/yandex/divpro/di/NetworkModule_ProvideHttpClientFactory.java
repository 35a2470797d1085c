/*
 * Turns an OkHttpClient.Builder into an OkHttpClient by passing it to
 * NetworkModule.provideHttpClient. get resolves the builder provider first, so the builder binding
 * is consulted before any client is made, and the static provideHttpClient rejects a null result.
 */
package com.yandex.divpro.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> builderProvider;

  public NetworkModule_ProvideHttpClientFactory(NetworkModule module,
      Provider<OkHttpClient.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(module, builderProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module,
      Provider<OkHttpClient.Builder> builderProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, builderProvider);
  }

  /**
   * The builder arrives as a plain parameter rather than a provider, so code that already holds a
   * builder can obtain a client directly.
   */
  public static OkHttpClient provideHttpClient(NetworkModule instance, OkHttpClient.Builder builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(builder));
  }
}
