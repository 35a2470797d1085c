/*
 * Builds ScreensDownloader instances from a DivParser, an OkHttpClient, a coroutine scope and a
 * RequestBuilderFactory. These are the same four dependency types that feed DivPatchDownloader,
 * but here the parser comes first, so the argument order differs between the two factories. get()
 * resolves all four providers and hands them to newInstance, which holds the constructor call.
 */
package com.yandex.divpro.repository;

import com.yandex.divpro.divkit.DivParser;
import com.yandex.divpro.divkit.RequestBuilderFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class ScreensDownloader_Factory implements Factory<ScreensDownloader> {
  private final Provider<DivParser> parserProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<RequestBuilderFactory> requestBuilderFactoryProvider;

  /**
   * The constructor only stores the providers; no dependency is resolved until get() is called.
   */
  public ScreensDownloader_Factory(Provider<DivParser> parserProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CoroutineScope> coroutineScopeProvider,
      Provider<RequestBuilderFactory> requestBuilderFactoryProvider) {
    this.parserProvider = parserProvider;
    this.httpClientProvider = httpClientProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.requestBuilderFactoryProvider = requestBuilderFactoryProvider;
  }

  @Override
  public ScreensDownloader get() {
    // The order here is parser, client, scope, request builder factory, and it must match
    // ScreensDownloader's constructor because the arguments are positional.
    return newInstance(parserProvider.get(), httpClientProvider.get(), coroutineScopeProvider.get(), requestBuilderFactoryProvider.get());
  }

  public static ScreensDownloader_Factory create(Provider<DivParser> parserProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<CoroutineScope> coroutineScopeProvider,
      Provider<RequestBuilderFactory> requestBuilderFactoryProvider) {
    return new ScreensDownloader_Factory(parserProvider, httpClientProvider, coroutineScopeProvider, requestBuilderFactoryProvider);
  }

  /**
   * Constructs the downloader directly from concrete values; get() uses it, and so can callers
   * that already hold the dependencies.
   */
  public static ScreensDownloader newInstance(DivParser parser, OkHttpClient httpClient,
      CoroutineScope coroutineScope, RequestBuilderFactory requestBuilderFactory) {
    return new ScreensDownloader(parser, httpClient, coroutineScope, requestBuilderFactory);
  }
}
