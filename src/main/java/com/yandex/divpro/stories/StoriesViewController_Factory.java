/*
 * Builds a StoriesViewController from four providers: the stories pager's adapter, view provider
 * and view controller, plus a StoriesViewProvider. get() resolves each provider once, in
 * constructor order, and passes the results to newInstance. Apart from the providers, the factory
 * holds no state.
 */
package com.yandex.divpro.stories;

import com.yandex.divpro.stories.pager.StoriesPagerAdapter;
import com.yandex.divpro.stories.pager.StoriesPagerViewController;
import com.yandex.divpro.stories.pager.StoriesPagerViewProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesViewController_Factory implements Factory<StoriesViewController> {
  /**
   * StoriesPagerViewController_Factory also asks for a StoriesPagerAdapter and a
   * StoriesPagerViewProvider, so the controller built here shares them with the pager controller
   * only if these providers return the same instances.
   */
  private final Provider<StoriesPagerAdapter> pagerAdapterProvider;

  private final Provider<StoriesPagerViewProvider> pagerViewProvider;

  private final Provider<StoriesPagerViewController> pagerViewControllerProvider;

  private final Provider<StoriesViewProvider> storiesViewProvider;

  public StoriesViewController_Factory(Provider<StoriesPagerAdapter> pagerAdapterProvider,
      Provider<StoriesPagerViewProvider> pagerViewProvider,
      Provider<StoriesPagerViewController> pagerViewControllerProvider,
      Provider<StoriesViewProvider> storiesViewProvider) {
    this.pagerAdapterProvider = pagerAdapterProvider;
    this.pagerViewProvider = pagerViewProvider;
    this.pagerViewControllerProvider = pagerViewControllerProvider;
    this.storiesViewProvider = storiesViewProvider;
  }

  @Override
  public StoriesViewController get() {
    // Each call yields a new StoriesViewController; if any provider throws, the call ends before
    // the controller is constructed.
    return newInstance(pagerAdapterProvider.get(), pagerViewProvider.get(), pagerViewControllerProvider.get(), storiesViewProvider.get());
  }

  public static StoriesViewController_Factory create(
      Provider<StoriesPagerAdapter> pagerAdapterProvider,
      Provider<StoriesPagerViewProvider> pagerViewProvider,
      Provider<StoriesPagerViewController> pagerViewControllerProvider,
      Provider<StoriesViewProvider> storiesViewProvider) {
    return new StoriesViewController_Factory(pagerAdapterProvider, pagerViewProvider, pagerViewControllerProvider, storiesViewProvider);
  }

  public static StoriesViewController newInstance(StoriesPagerAdapter pagerAdapter,
      StoriesPagerViewProvider pagerViewProvider,
      StoriesPagerViewController pagerViewController, StoriesViewProvider storiesViewProvider) {
    // The argument order matches StoriesViewController's constructor, so direct callers must pass
    // the pager pieces in this sequence.
    return new StoriesViewController(pagerAdapter, pagerViewProvider, pagerViewController, storiesViewProvider);
  }
}
