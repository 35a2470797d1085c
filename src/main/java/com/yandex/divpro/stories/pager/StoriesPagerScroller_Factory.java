/*
 * Produces a StoriesPagerScroller from a StoriesPagerViewProvider and a StoriesAnimatorFactory,
 * resolving both providers on each get() call.
 */
package com.yandex.divpro.stories.pager;

import com.yandex.divpro.stories.StoriesAnimatorFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesPagerScroller_Factory implements Factory<StoriesPagerScroller> {
  /**
   * This is the same view provider type that the pager view controller receives; whether the two
   * share one instance depends on how it is bound.
   */
  private final Provider<StoriesPagerViewProvider> viewProvider;

  private final Provider<StoriesAnimatorFactory> animatorFactoryProvider;

  public StoriesPagerScroller_Factory(Provider<StoriesPagerViewProvider> viewProvider,
      Provider<StoriesAnimatorFactory> animatorFactoryProvider) {
    this.viewProvider = viewProvider;
    this.animatorFactoryProvider = animatorFactoryProvider;
  }

  @Override
  public StoriesPagerScroller get() {
    // The view provider is resolved before the animator factory, and each call returns a new
    // scroller.
    return newInstance(viewProvider.get(), animatorFactoryProvider.get());
  }

  public static StoriesPagerScroller_Factory create(Provider<StoriesPagerViewProvider> viewProvider,
      Provider<StoriesAnimatorFactory> animatorFactoryProvider) {
    return new StoriesPagerScroller_Factory(viewProvider, animatorFactoryProvider);
  }

  public static StoriesPagerScroller newInstance(StoriesPagerViewProvider viewProvider,
      StoriesAnimatorFactory animatorFactory) {
    return new StoriesPagerScroller(viewProvider, animatorFactory);
  }
}
