/*
 * Creates the Picasso image loader via ApplicationModule.providePicasso from an Android Context
 * and a fully built OkHttpClient. get resolves both providers and calls the static providePicasso,
 * which invokes the module and rejects a null result.
 */
package com.yandex.divpro.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Unlike the extensions binding, which takes an OkHttpClient.Builder, this one needs a finished
   * client, the type that NetworkModule_ProvideHttpClientFactory produces.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApplicationModule_ProvidePicassoFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Picasso get() {
    return providePicasso(module, contextProvider.get(), okHttpClientProvider.get());
  }

  public static ApplicationModule_ProvidePicassoFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApplicationModule_ProvidePicassoFactory(module, contextProvider, okHttpClientProvider);
  }

  public static Picasso providePicasso(ApplicationModule instance, Context context,
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.providePicasso(context, okHttpClient));
  }
}
