/*
 * Creates HistogramReporter objects from DivProParams: get resolves the params provider on each
 * call and passes the result to newInstance, which calls the constructor.
 */
package com.yandex.divpro.core;

import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistogramReporter_Factory implements Factory<HistogramReporter> {
  private final Provider<DivProParams> paramsProvider;

  public HistogramReporter_Factory(Provider<DivProParams> paramsProvider) {
    this.paramsProvider = paramsProvider;
  }

  @Override
  public HistogramReporter get() {
    return newInstance(paramsProvider.get());
  }

  /**
   * Static entry point used to wire this factory; it only stores the provider and resolves
   * nothing.
   */
  public static HistogramReporter_Factory create(Provider<DivProParams> paramsProvider) {
    return new HistogramReporter_Factory(paramsProvider);
  }

  public static HistogramReporter newInstance(DivProParams params) {
    return new HistogramReporter(params);
  }
}
