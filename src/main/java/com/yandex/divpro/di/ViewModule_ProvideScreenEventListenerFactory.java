/*
 * Yields a ScreenEventListener by passing the DivProFlex from its provider to
 * ViewModule.provideScreenEventListener each time get() is called.
 */
package com.yandex.divpro.di;

import com.yandex.divpro.ScreenEventListener;
import com.yandex.divpro.flex.DivProFlex;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * DI фабрика для {@link ScreenEventListener}.
 *
 * @see #provideScreenEventListener(ViewModule, DivProFlex)
 */
public final class ViewModule_ProvideScreenEventListenerFactory implements Factory<ScreenEventListener> {
    private final ViewModule module;

    private final Provider<DivProFlex> flexProvider;

    public ViewModule_ProvideScreenEventListenerFactory(ViewModule module, Provider<DivProFlex> flexProvider) {
        this.module = module;
        this.flexProvider = flexProvider;
    }

    @Override
    public ScreenEventListener get() {
        // The flex provider is queried on every call; nothing is kept between calls.
        return provideScreenEventListener(module, flexProvider.get());
    }

    public static ViewModule_ProvideScreenEventListenerFactory create(ViewModule module, Provider<DivProFlex> flexProvider) {
        return new ViewModule_ProvideScreenEventListenerFactory(module, flexProvider);
    }

    /**
     * Unlike the sibling factories, this method returns the module's result without a null check,
     * so whatever the module returns, null included, reaches the caller.
     */
    public static ScreenEventListener provideScreenEventListener(ViewModule instance,
            DivProFlex divProFlex) {
        return instance.provideScreenEventListener(divProFlex);
    }
}
