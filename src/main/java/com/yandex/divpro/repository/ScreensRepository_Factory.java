/*
 * Builds ScreensRepository instances for Dagger's Factory contract from twelve javax.inject
 * Providers, one per constructor argument. The constructor and create only store the providers, so
 * nothing is resolved until get() runs. Each get() call asks every provider for a value once, in
 * the order of ScreensRepository's constructor, and passes the values to newInstance, which is the
 * only place the repository is constructed. The providers, not this class, decide whether two
 * repositories share a downloader, scope or dispatcher.
 */
package com.yandex.divpro.repository;

import com.yandex.div.storage.DivDataRepository;
import com.yandex.divpro.DivProParams;
import com.yandex.divpro.core.ContentReceivedNotifier;
import com.yandex.divpro.core.CyclicErrorsCatcher;
import com.yandex.divpro.divkit.DivParser;
import com.yandex.divpro.divkit.DivProScreenSaver;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class ScreensRepository_Factory implements Factory<ScreensRepository> {
  private final Provider<DivProRequestUrlBuilder> requestUrlBuilderProvider;

  private final Provider<ScreensDownloader> downloaderProvider;

  private final Provider<DivParser> parserProvider;

  private final Provider<DivDataRepository> storageProvider;

  /**
   * The CoroutineScope and the CoroutineDispatcher are separate bindings, and the factory never
   * derives one from the other.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<ConditionsChecker> conditionsCheckerProvider;

  private final Provider<ConditionsRepository> conditionsRepositoryProvider;

  private final Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider;

  private final Provider<DivProScreenSaver> screenSaverProvider;

  private final Provider<DivProParams> paramsProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<ContentReceivedNotifier> contentReceivedNotifierProvider;

  public ScreensRepository_Factory(Provider<DivProRequestUrlBuilder> requestUrlBuilderProvider,
      Provider<ScreensDownloader> downloaderProvider, Provider<DivParser> parserProvider,
      Provider<DivDataRepository> storageProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<ConditionsChecker> conditionsCheckerProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider,
      Provider<DivProScreenSaver> screenSaverProvider, Provider<DivProParams> paramsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ContentReceivedNotifier> contentReceivedNotifierProvider) {
    // Only references are stored and no provider's get() is called here, so a failing dependency
    // shows up later, from get(), not while the factory is built.
    this.requestUrlBuilderProvider = requestUrlBuilderProvider;
    this.downloaderProvider = downloaderProvider;
    this.parserProvider = parserProvider;
    this.storageProvider = storageProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.conditionsCheckerProvider = conditionsCheckerProvider;
    this.conditionsRepositoryProvider = conditionsRepositoryProvider;
    this.cyclicErrorsCatcherProvider = cyclicErrorsCatcherProvider;
    this.screenSaverProvider = screenSaverProvider;
    this.paramsProvider = paramsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.contentReceivedNotifierProvider = contentReceivedNotifierProvider;
  }

  @Override
  public ScreensRepository get() {
    // Java evaluates these twelve provider calls left to right, so if one provider throws, the
    // later ones are never asked and no repository is built. Calling get() twice asks every
    // provider twice and returns two distinct ScreensRepository objects.
    return newInstance(requestUrlBuilderProvider.get(), downloaderProvider.get(), parserProvider.get(), storageProvider.get(), coroutineScopeProvider.get(), conditionsCheckerProvider.get(), conditionsRepositoryProvider.get(), cyclicErrorsCatcherProvider.get(), screenSaverProvider.get(), paramsProvider.get(), dispatcherProvider.get(), contentReceivedNotifierProvider.get());
  }

  public static ScreensRepository_Factory create(
      Provider<DivProRequestUrlBuilder> requestUrlBuilderProvider,
      Provider<ScreensDownloader> downloaderProvider, Provider<DivParser> parserProvider,
      Provider<DivDataRepository> storageProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<ConditionsChecker> conditionsCheckerProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider,
      Provider<DivProScreenSaver> screenSaverProvider, Provider<DivProParams> paramsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ContentReceivedNotifier> contentReceivedNotifierProvider) {
    // Static entry point that does the same as the constructor; it caches nothing, so each call
    // yields a new factory around the given providers.
    return new ScreensRepository_Factory(requestUrlBuilderProvider, downloaderProvider, parserProvider, storageProvider, coroutineScopeProvider, conditionsCheckerProvider, conditionsRepositoryProvider, cyclicErrorsCatcherProvider, screenSaverProvider, paramsProvider, dispatcherProvider, contentReceivedNotifierProvider);
  }

  public static ScreensRepository newInstance(DivProRequestUrlBuilder requestUrlBuilder,
      ScreensDownloader downloader, DivParser parser, DivDataRepository storage,
      CoroutineScope coroutineScope, ConditionsChecker conditionsChecker,
      ConditionsRepository conditionsRepository, CyclicErrorsCatcher cyclicErrorsCatcher,
      DivProScreenSaver screenSaver, DivProParams params, CoroutineDispatcher dispatcher,
      ContentReceivedNotifier contentReceivedNotifier) {
    // Can also be called directly with ready-made objects, bypassing the providers; the argument
    // order mirrors ScreensRepository's constructor.
    return new ScreensRepository(requestUrlBuilder, downloader, parser, storage, coroutineScope, conditionsChecker, conditionsRepository, cyclicErrorsCatcher, screenSaver, params, dispatcher, contentReceivedNotifier);
  }
}
