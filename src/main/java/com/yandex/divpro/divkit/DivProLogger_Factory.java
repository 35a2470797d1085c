/*
 * Builds DivProLogger objects from an HTTP client, DivProParams and a coroutine scope, all
 * resolved from their providers at the moment get() is called. create wraps the providers, and
 * newInstance is the plain constructor call that both paths share.
 */
package com.yandex.divpro.divkit;

import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class DivProLogger_Factory implements Factory<DivProLogger> {
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<DivProParams> paramsProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public DivProLogger_Factory(Provider<OkHttpClient> httpClientProvider,
      Provider<DivProParams> paramsProvider, Provider<CoroutineScope> coroutineScopeProvider) {
    this.httpClientProvider = httpClientProvider;
    this.paramsProvider = paramsProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public DivProLogger get() {
    // Every call returns a new logger built from newly resolved dependencies; this factory keeps
    // no instance between calls.
    return newInstance(httpClientProvider.get(), paramsProvider.get(), coroutineScopeProvider.get());
  }

  public static DivProLogger_Factory create(Provider<OkHttpClient> httpClientProvider,
      Provider<DivProParams> paramsProvider, Provider<CoroutineScope> coroutineScopeProvider) {
    return new DivProLogger_Factory(httpClientProvider, paramsProvider, coroutineScopeProvider);
  }

  public static DivProLogger newInstance(OkHttpClient httpClient, DivProParams params,
      CoroutineScope coroutineScope) {
    return new DivProLogger(httpClient, params, coroutineScope);
  }
}
