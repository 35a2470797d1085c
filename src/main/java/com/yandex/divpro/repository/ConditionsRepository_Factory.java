/*
 * Builds ConditionsRepository instances from an Android Context and DivProParams, each resolved
 * from its provider when get() is called. create only stores the two providers, and newInstance is
 * the single constructor call.
 */
package com.yandex.divpro.repository;

import android.content.Context;

import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConditionsRepository_Factory implements Factory<ConditionsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DivProParams> paramsProvider;

  public ConditionsRepository_Factory(Provider<Context> contextProvider,
      Provider<DivProParams> paramsProvider) {
    this.contextProvider = contextProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public ConditionsRepository get() {
    // Context comes first, then params, matching the constructor's argument order, and each call
    // produces a new repository.
    return newInstance(contextProvider.get(), paramsProvider.get());
  }

  public static ConditionsRepository_Factory create(Provider<Context> contextProvider,
      Provider<DivProParams> paramsProvider) {
    return new ConditionsRepository_Factory(contextProvider, paramsProvider);
  }

  public static ConditionsRepository newInstance(Context context, DivProParams params) {
    return new ConditionsRepository(context, params);
  }
}
