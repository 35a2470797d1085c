/*
 * Produces an OkHttpClient.Builder through NetworkModule.provideHttpClientBuilder, configured from
 * an Android Context and DivProParams. get resolves both providers and hands them to the static
 * provideHttpClientBuilder, which invokes the module method and rejects a null result.
 */
package com.yandex.divpro.di;

import android.content.Context;

import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DivProParams> paramsProvider;

  public NetworkModule_ProvideHttpClientBuilderFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<DivProParams> paramsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // An OkHttp builder is mutable, so any holders that share one instance see each other's
    // changes; whether instances are shared depends on the scope of this binding.
    return provideHttpClientBuilder(module, contextProvider.get(), paramsProvider.get());
  }

  public static NetworkModule_ProvideHttpClientBuilderFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<DivProParams> paramsProvider) {
    return new NetworkModule_ProvideHttpClientBuilderFactory(module, contextProvider, paramsProvider);
  }

  public static OkHttpClient.Builder provideHttpClientBuilder(NetworkModule instance, Context context,
      DivProParams params) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClientBuilder(context, params));
  }
}
