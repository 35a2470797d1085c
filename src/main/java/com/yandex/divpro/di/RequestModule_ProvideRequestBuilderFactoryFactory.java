/*
 * Supplies a RequestBuilderFactory by handing a RequestModule five values drawn from providers.
 * get() pulls the params, params override, flags provider, flex and lottie values, then passes
 * them with the module to the static provideRequestBuilderFactory. That method calls the module
 * and refuses a null result. The factory stores only the module and providers, so it creates
 * nothing until get() is called.
 */
package com.yandex.divpro.di;

import com.yandex.divpro.DivProLottie;
import com.yandex.divpro.DivProParams;
import com.yandex.divpro.DivProParamsOverride;
import com.yandex.divpro.divkit.RequestBuilderFactory;
import com.yandex.divpro.flex.DivProFlex;
import com.yandex.divpro.repository.AdditionalFlagsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DI фабрика для {@link RequestBuilderFactory}.
 *
 * @see #provideRequestBuilderFactory(RequestModule, DivProParams, DivProParamsOverride, AdditionalFlagsProvider, DivProFlex, DivProLottie)
 */
public final class RequestModule_ProvideRequestBuilderFactoryFactory implements Factory<RequestBuilderFactory> {
    /**
     * Module whose provideRequestBuilderFactory does the actual construction; the same module
     * serves every get() call.
     */
    private final RequestModule module;

    private final Provider<DivProParams> paramsProvider;

    private final Provider<DivProParamsOverride> paramsOverrideProvider;

    private final Provider<AdditionalFlagsProvider> flagsProvider;

    private final Provider<DivProFlex> flexProvider;

    private final Provider<DivProLottie> lottieProvider;

    public RequestModule_ProvideRequestBuilderFactoryFactory(RequestModule module, Provider<DivProParams> paramsProvider, Provider<DivProParamsOverride> paramsOverrideProvider, Provider<AdditionalFlagsProvider> flagsProvider, Provider<DivProFlex> flexProvider, Provider<DivProLottie> lottieProvider) {
        this.module = module;
        this.paramsProvider = paramsProvider;
        this.paramsOverrideProvider = paramsOverrideProvider;
        this.flagsProvider = flagsProvider;
        this.flexProvider = flexProvider;
        this.lottieProvider = lottieProvider;
    }

    @Override
    public RequestBuilderFactory get() {
        // Java evaluates arguments left to right, so the providers are asked in parameter order.
        // Nothing is cached here, so each call asks all five providers again and calls the module
        // again.
        return provideRequestBuilderFactory(module, paramsProvider.get(), paramsOverrideProvider.get(), flagsProvider.get(), flexProvider.get(), lottieProvider.get());
    }

    public static RequestModule_ProvideRequestBuilderFactoryFactory create(RequestModule module, Provider<DivProParams> paramsProvider, Provider<DivProParamsOverride> paramsOverrideProvider, Provider<AdditionalFlagsProvider> flagsProvider, Provider<DivProFlex> flexProvider, Provider<DivProLottie> lottieProvider) {
        return new RequestModule_ProvideRequestBuilderFactoryFactory(module, paramsProvider, paramsOverrideProvider, flagsProvider, flexProvider, lottieProvider);
    }

    /**
     * Usable without a factory instance by code that already holds the values. Dagger's
     * checkNotNullFromProvides throws NullPointerException if the module method returns null,
     * instead of passing the null on.
     */
    public static RequestBuilderFactory provideRequestBuilderFactory(RequestModule instance, DivProParams params, DivProParamsOverride paramsOverride, AdditionalFlagsProvider flagsProvider, DivProFlex divProFlex, DivProLottie divProLottie) {
        return Preconditions.checkNotNullFromProvides(instance.provideRequestBuilderFactory(params, paramsOverride, flagsProvider, divProFlex, divProLottie));
    }
}
