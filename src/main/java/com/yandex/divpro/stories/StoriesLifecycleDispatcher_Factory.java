/*
 * Stateless factory for StoriesLifecycleDispatcher: get() and newInstance both construct a fresh
 * dispatcher, while create always returns one shared factory object.
 */
package com.yandex.divpro.stories;

import dagger.internal.Factory;

public final class StoriesLifecycleDispatcher_Factory implements Factory<StoriesLifecycleDispatcher> {
  @Override
  public StoriesLifecycleDispatcher get() {
    return newInstance();
  }

  public static StoriesLifecycleDispatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StoriesLifecycleDispatcher newInstance() {
    return new StoriesLifecycleDispatcher();
  }

  /**
   * The holder class puts off building the shared factory until create first reads INSTANCE, and
   * JVM class initialization makes that one-time creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final StoriesLifecycleDispatcher_Factory INSTANCE = new StoriesLifecycleDispatcher_Factory();
  }
}
