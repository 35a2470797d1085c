/*
 * Builds DivParser objects for Dagger, taking a ParsingErrorLogger from the injected provider each
 * time a parser is requested.
 */
package com.yandex.divpro.divkit;

import com.yandex.div.json.ParsingErrorLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivParser_Factory implements Factory<DivParser> {
  private final Provider<ParsingErrorLogger> errorLoggerProvider;

  public DivParser_Factory(Provider<ParsingErrorLogger> errorLoggerProvider) {
    this.errorLoggerProvider = errorLoggerProvider;
  }

  @Override
  public DivParser get() {
    // This factory keeps no instance between calls, so every get() resolves the logger again and
    // returns a new parser.
    return newInstance(errorLoggerProvider.get());
  }

  public static DivParser_Factory create(Provider<ParsingErrorLogger> errorLoggerProvider) {
    return new DivParser_Factory(errorLoggerProvider);
  }

  public static DivParser newInstance(ParsingErrorLogger errorLogger) {
    return new DivParser(errorLogger);
  }
}
