/*
 * Produces DivProRequestUrlBuilder instances from four dependencies: an Android Context,
 * DivProParams, a DefaultUidProvider and a DivProFlex. get() resolves all four providers and
 * passes the results by position to the constructor through newInstance. create only captures the
 * providers.
 */
package com.yandex.divpro.repository;

import android.content.Context;

import com.yandex.divpro.DivProParams;
import com.yandex.divpro.flex.DivProFlex;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivProRequestUrlBuilder_Factory implements Factory<DivProRequestUrlBuilder> {
  private final Provider<Context> contextProvider;

  private final Provider<DivProParams> paramsProvider;

  /**
   * This field is a Provider of DefaultUidProvider despite lacking the usual Provider suffix, so
   * calling get() on it yields a DefaultUidProvider.
   */
  private final Provider<DefaultUidProvider> defaultUidProvider;

  private final Provider<DivProFlex> flexProvider;

  public DivProRequestUrlBuilder_Factory(Provider<Context> contextProvider,
      Provider<DivProParams> paramsProvider, Provider<DefaultUidProvider> defaultUidProvider,
      Provider<DivProFlex> flexProvider) {
    this.contextProvider = contextProvider;
    this.paramsProvider = paramsProvider;
    this.defaultUidProvider = defaultUidProvider;
    this.flexProvider = flexProvider;
  }

  @Override
  public DivProRequestUrlBuilder get() {
    // The arguments are resolved left to right in constructor order, and each call produces a new
    // builder.
    return newInstance(contextProvider.get(), paramsProvider.get(), defaultUidProvider.get(), flexProvider.get());
  }

  public static DivProRequestUrlBuilder_Factory create(Provider<Context> contextProvider,
      Provider<DivProParams> paramsProvider, Provider<DefaultUidProvider> defaultUidProvider,
      Provider<DivProFlex> flexProvider) {
    return new DivProRequestUrlBuilder_Factory(contextProvider, paramsProvider, defaultUidProvider, flexProvider);
  }

  public static DivProRequestUrlBuilder newInstance(Context context, DivProParams params,
      DefaultUidProvider defaultUidProvider, DivProFlex flex) {
    return new DivProRequestUrlBuilder(context, params, defaultUidProvider, flex);
  }
}
