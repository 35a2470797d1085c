/*
 * Creates DefaultUidProvider objects from an Android Context supplied by an injected provider.
 */
package com.yandex.divpro.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultUidProvider_Factory implements Factory<DefaultUidProvider> {
  private final Provider<Context> contextProvider;

  public DefaultUidProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultUidProvider get() {
    // Resolves the context and returns a new DefaultUidProvider on every call.
    return newInstance(contextProvider.get());
  }

  public static DefaultUidProvider_Factory create(Provider<Context> contextProvider) {
    return new DefaultUidProvider_Factory(contextProvider);
  }

  public static DefaultUidProvider newInstance(Context context) {
    return new DefaultUidProvider(context);
  }
}
