/*
 * Stateless factory whose create returns one lazily built shared instance, while get() and
 * newInstance construct a new StoriesPagerTransformer on every call.
 */
package com.yandex.divpro.stories.pager;

import dagger.internal.Factory;

public final class StoriesPagerTransformer_Factory implements Factory<StoriesPagerTransformer> {
  @Override
  public StoriesPagerTransformer get() {
    return newInstance();
  }

  public static StoriesPagerTransformer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StoriesPagerTransformer newInstance() {
    return new StoriesPagerTransformer();
  }

  /**
   * This class is loaded only when create first reads INSTANCE, so the shared factory is built
   * once, under JVM class-initialization guarantees.
   */
  private static final class InstanceHolder {
    private static final StoriesPagerTransformer_Factory INSTANCE = new StoriesPagerTransformer_Factory();
  }
}
