/*
 * Returns the ParsingErrorLogger built by ApplicationModule.provideParsingErrorLogger; it needs
 * nothing but the module, and each get asks the module again.
 */
package com.yandex.divpro.di;

import com.yandex.div.json.ParsingErrorLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideParsingErrorLoggerFactory implements Factory<ParsingErrorLogger> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideParsingErrorLoggerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ParsingErrorLogger get() {
    return provideParsingErrorLogger(module);
  }

  public static ApplicationModule_ProvideParsingErrorLoggerFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideParsingErrorLoggerFactory(module);
  }

  public static ParsingErrorLogger provideParsingErrorLogger(ApplicationModule instance) {
    // A null logger from the module becomes a NullPointerException here instead of reaching
    // consumers such as the div storage binding.
    return Preconditions.checkNotNullFromProvides(instance.provideParsingErrorLogger());
  }
}
