/*
 * Assembles a StoriesPagerViewController from the pager's view provider, adapter, page transformer
 * and scroller. The constructor and create store the providers without calling them; get()
 * resolves all four in that order, and newInstance constructs the controller. The same
 * StoriesPagerViewProvider type also feeds StoriesPagerScroller, so the controller and its
 * scroller see one view provider only if that provider returns a single instance.
 */
package com.yandex.divpro.stories.pager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesPagerViewController_Factory implements Factory<StoriesPagerViewController> {
  private final Provider<StoriesPagerViewProvider> viewProvider;

  private final Provider<StoriesPagerAdapter> pagerAdapterProvider;

  /**
   * The value from this provider becomes the pageTransformer argument of newInstance.
   */
  private final Provider<StoriesPagerTransformer> pageTransformerProvider;

  private final Provider<StoriesPagerScroller> scrollerProvider;

  public StoriesPagerViewController_Factory(Provider<StoriesPagerViewProvider> viewProvider,
      Provider<StoriesPagerAdapter> pagerAdapterProvider,
      Provider<StoriesPagerTransformer> pageTransformerProvider,
      Provider<StoriesPagerScroller> scrollerProvider) {
    this.viewProvider = viewProvider;
    this.pagerAdapterProvider = pagerAdapterProvider;
    this.pageTransformerProvider = pageTransformerProvider;
    this.scrollerProvider = scrollerProvider;
  }

  @Override
  public StoriesPagerViewController get() {
    // Builds a new controller on each call; if an earlier provider throws, the later ones are
    // skipped.
    return newInstance(viewProvider.get(), pagerAdapterProvider.get(), pageTransformerProvider.get(), scrollerProvider.get());
  }

  public static StoriesPagerViewController_Factory create(
      Provider<StoriesPagerViewProvider> viewProvider,
      Provider<StoriesPagerAdapter> pagerAdapterProvider,
      Provider<StoriesPagerTransformer> pageTransformerProvider,
      Provider<StoriesPagerScroller> scrollerProvider) {
    return new StoriesPagerViewController_Factory(viewProvider, pagerAdapterProvider, pageTransformerProvider, scrollerProvider);
  }

  public static StoriesPagerViewController newInstance(StoriesPagerViewProvider viewProvider,
      StoriesPagerAdapter pagerAdapter, StoriesPagerTransformer pageTransformer,
      StoriesPagerScroller scroller) {
    return new StoriesPagerViewController(viewProvider, pagerAdapter, pageTransformer, scroller);
  }
}
