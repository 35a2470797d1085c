/*
 * Builds the DivDataRepository by calling ApplicationModule.provideDivStorage with an Android
 * Context, a ParsingErrorLogger and DivProParams. get resolves the three providers in that order,
 * and the static provideDivStorage invokes the module and rejects a null result. The repository
 * type matches the storage dependency of CyclicErrorsCatcher_Factory. The logger type matches what
 * ApplicationModule_ProvideParsingErrorLoggerFactory returns.
 */
package com.yandex.divpro.di;

import android.content.Context;

import com.yandex.div.json.ParsingErrorLogger;
import com.yandex.div.storage.DivDataRepository;
import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDivStorageFactory implements Factory<DivDataRepository> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ParsingErrorLogger> errorLoggerProvider;

  private final Provider<DivProParams> paramsProvider;

  public ApplicationModule_ProvideDivStorageFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<ParsingErrorLogger> errorLoggerProvider,
      Provider<DivProParams> paramsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.errorLoggerProvider = errorLoggerProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public DivDataRepository get() {
    // Each call invokes the module method again; whether later calls get the same repository
    // depends on how the component scopes or wraps this factory.
    return provideDivStorage(module, contextProvider.get(), errorLoggerProvider.get(), paramsProvider.get());
  }

  public static ApplicationModule_ProvideDivStorageFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<ParsingErrorLogger> errorLoggerProvider,
      Provider<DivProParams> paramsProvider) {
    return new ApplicationModule_ProvideDivStorageFactory(module, contextProvider, errorLoggerProvider, paramsProvider);
  }

  public static DivDataRepository provideDivStorage(ApplicationModule instance, Context context,
      ParsingErrorLogger errorLogger, DivProParams params) {
    return Preconditions.checkNotNullFromProvides(instance.provideDivStorage(context, errorLogger, params));
  }
}
