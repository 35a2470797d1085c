/*
 * Creates StoriesAnimatorFactory objects whose only dependency, a StoriesLifecycleDispatcher, is
 * taken from a provider on each get() call and handed to newInstance.
 */
package com.yandex.divpro.stories;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesAnimatorFactory_Factory implements Factory<StoriesAnimatorFactory> {
  private final Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider;

  public StoriesAnimatorFactory_Factory(
      Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider) {
    this.lifecycleDispatcherProvider = lifecycleDispatcherProvider;
  }

  @Override
  public StoriesAnimatorFactory get() {
    // The dispatcher is resolved at call time, not when the factory is built, so each new
    // StoriesAnimatorFactory gets whatever the provider returns at that moment.
    return newInstance(lifecycleDispatcherProvider.get());
  }

  public static StoriesAnimatorFactory_Factory create(
      Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider) {
    return new StoriesAnimatorFactory_Factory(lifecycleDispatcherProvider);
  }

  public static StoriesAnimatorFactory newInstance(
      StoriesLifecycleDispatcher lifecycleDispatcher) {
    return new StoriesAnimatorFactory(lifecycleDispatcher);
  }
}
