/*
 * Produces DivProScreenSaver objects from a parser, a DivDataRepository used as storage, a
 * DivPreloader and a conditions repository. The parser, storage and conditions repository are
 * resolved in get(). The preloader is forwarded as a Provider, so the saver can defer obtaining it
 * or obtain it again. create only stores the providers, and newInstance holds the constructor
 * call.
 */
package com.yandex.divpro.divkit;

import com.yandex.div.core.DivPreloader;
import com.yandex.div.storage.DivDataRepository;
import com.yandex.divpro.repository.ConditionsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivProScreenSaver_Factory implements Factory<DivProScreenSaver> {
  private final Provider<DivParser> parserProvider;

  private final Provider<DivDataRepository> storageProvider;

  /**
   * Unlike the other three fields, this provider is never called by the factory; it is passed
   * through whole.
   */
  private final Provider<DivPreloader> preloaderProvider;

  private final Provider<ConditionsRepository> conditionsRepositoryProvider;

  public DivProScreenSaver_Factory(Provider<DivParser> parserProvider,
      Provider<DivDataRepository> storageProvider, Provider<DivPreloader> preloaderProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider) {
    this.parserProvider = parserProvider;
    this.storageProvider = storageProvider;
    this.preloaderProvider = preloaderProvider;
    this.conditionsRepositoryProvider = conditionsRepositoryProvider;
  }

  @Override
  public DivProScreenSaver get() {
    // preloaderProvider goes in unresolved, in the third position, matching the constructor's
    // Provider<DivPreloader> parameter.
    return newInstance(parserProvider.get(), storageProvider.get(), preloaderProvider, conditionsRepositoryProvider.get());
  }

  public static DivProScreenSaver_Factory create(Provider<DivParser> parserProvider,
      Provider<DivDataRepository> storageProvider, Provider<DivPreloader> preloaderProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider) {
    return new DivProScreenSaver_Factory(parserProvider, storageProvider, preloaderProvider, conditionsRepositoryProvider);
  }

  /**
   * The parameter named preloader is a Provider, not a DivPreloader instance.
   */
  public static DivProScreenSaver newInstance(DivParser parser, DivDataRepository storage,
      Provider<DivPreloader> preloader, ConditionsRepository conditionsRepository) {
    return new DivProScreenSaver(parser, storage, preloader, conditionsRepository);
  }
}
