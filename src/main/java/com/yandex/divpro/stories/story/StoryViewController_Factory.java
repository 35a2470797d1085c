/*
 * Builds StoryViewController instances for Dagger from seven providers: the story, its view
 * provider, the pager's scroller, view provider and view controller, a rotation controller and a
 * lifecycle dispatcher. The constructor and create() only store the providers. get() reads each
 * provider once and hands the values to newInstance, which calls the constructor directly. Each
 * get() call therefore builds a new controller, and whether its dependencies are shared with other
 * objects depends on the providers passed in.
 */
package com.yandex.divpro.stories.story;

import com.yandex.divpro.stories.StoriesLifecycleDispatcher;
import com.yandex.divpro.stories.pager.StoriesPagerScroller;
import com.yandex.divpro.stories.pager.StoriesPagerViewController;
import com.yandex.divpro.stories.pager.StoriesPagerViewProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoryViewController_Factory implements Factory<StoryViewController> {
  private final Provider<Story> storyProvider;

  /**
   * Supplies the StoryViewProvider, which is a different type from the StoriesPagerViewProvider
   * held in pagerViewProvider; the two fields are easy to confuse.
   */
  private final Provider<StoryViewProvider> viewProvider;

  private final Provider<StoriesPagerScroller> scrollerProvider;

  private final Provider<StoriesPagerViewProvider> pagerViewProvider;

  private final Provider<StoryRotationController> rotationControllerProvider;

  private final Provider<StoriesPagerViewController> pagerViewControllerProvider;

  private final Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider;

  public StoryViewController_Factory(Provider<Story> storyProvider,
      Provider<StoryViewProvider> viewProvider, Provider<StoriesPagerScroller> scrollerProvider,
      Provider<StoriesPagerViewProvider> pagerViewProvider,
      Provider<StoryRotationController> rotationControllerProvider,
      Provider<StoriesPagerViewController> pagerViewControllerProvider,
      Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider) {
    this.storyProvider = storyProvider;
    this.viewProvider = viewProvider;
    this.scrollerProvider = scrollerProvider;
    this.pagerViewProvider = pagerViewProvider;
    this.rotationControllerProvider = rotationControllerProvider;
    this.pagerViewControllerProvider = pagerViewControllerProvider;
    this.lifecycleDispatcherProvider = lifecycleDispatcherProvider;
  }

  @Override
  public StoryViewController get() {
    // Java evaluates these arguments left to right, so the providers are queried in newInstance's
    // parameter order, and a provider that throws stops the build before any later provider is
    // asked.
    return newInstance(storyProvider.get(), viewProvider.get(), scrollerProvider.get(), pagerViewProvider.get(), rotationControllerProvider.get(), pagerViewControllerProvider.get(), lifecycleDispatcherProvider.get());
  }

  public static StoryViewController_Factory create(Provider<Story> storyProvider,
      Provider<StoryViewProvider> viewProvider, Provider<StoriesPagerScroller> scrollerProvider,
      Provider<StoriesPagerViewProvider> pagerViewProvider,
      Provider<StoryRotationController> rotationControllerProvider,
      Provider<StoriesPagerViewController> pagerViewControllerProvider,
      Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider) {
    return new StoryViewController_Factory(storyProvider, viewProvider, scrollerProvider, pagerViewProvider, rotationControllerProvider, pagerViewControllerProvider, lifecycleDispatcherProvider);
  }

  /**
   * Takes already resolved dependencies in the same order that get() passes them, so code outside
   * the Provider graph can construct a controller the same way.
   */
  public static StoryViewController newInstance(Story story, StoryViewProvider viewProvider,
      StoriesPagerScroller scroller, StoriesPagerViewProvider pagerViewProvider,
      StoryRotationController rotationController,
      StoriesPagerViewController pagerViewController, StoriesLifecycleDispatcher lifecycleDispatcher) {
    return new StoryViewController(story, viewProvider, scroller, pagerViewProvider, rotationController, pagerViewController, lifecycleDispatcher);
  }
}
