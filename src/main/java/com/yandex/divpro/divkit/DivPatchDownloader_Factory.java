/*
 * Supplies DivPatchDownloader instances to Dagger from four dependencies: an HTTP client, a
 * coroutine scope, a parser and a request builder factory. get() resolves all four providers and
 * passes the results to newInstance, which makes the constructor call. create only wraps the
 * providers in a factory. newInstance can also be called directly with dependencies that are
 * already resolved.
 */
package com.yandex.divpro.divkit;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class DivPatchDownloader_Factory implements Factory<DivPatchDownloader> {
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<DivParser> divParserProvider;

  private final Provider<RequestBuilderFactory> requestBuilderFactoryProvider;

  public DivPatchDownloader_Factory(Provider<OkHttpClient> httpClientProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<DivParser> divParserProvider,
      Provider<RequestBuilderFactory> requestBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.divParserProvider = divParserProvider;
    this.requestBuilderFactoryProvider = requestBuilderFactoryProvider;
  }

  @Override
  public DivPatchDownloader get() {
    // Java evaluates arguments left to right, so the dependencies are resolved in constructor
    // order, and each call yields a new downloader.
    return newInstance(httpClientProvider.get(), coroutineScopeProvider.get(), divParserProvider.get(), requestBuilderFactoryProvider.get());
  }

  public static DivPatchDownloader_Factory create(
      Provider<OkHttpClient> httpClientProvider, Provider<CoroutineScope> coroutineScopeProvider,
      Provider<DivParser> divParserProvider,
      Provider<RequestBuilderFactory> requestBuilderFactoryProvider) {
    return new DivPatchDownloader_Factory(httpClientProvider, coroutineScopeProvider, divParserProvider, requestBuilderFactoryProvider);
  }

  /**
   * Both get() and outside callers use this method, so any change to the constructor's signature
   * has to be reflected here.
   */
  public static DivPatchDownloader newInstance(OkHttpClient httpClient,
      CoroutineScope coroutineScope, DivParser divParser,
      RequestBuilderFactory requestBuilderFactory) {
    return new DivPatchDownloader(httpClient, coroutineScope, divParser, requestBuilderFactory);
  }
}
