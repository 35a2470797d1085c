/*
 * Produces a Div2Context for a ComponentActivity from a DivConfiguration.Builder, both drawn from
 * providers when get() runs. The static provideDivContext hands them to the ViewModule and throws
 * NullPointerException if the module returns null.
 */
package com.yandex.divpro.di;

import androidx.activity.ComponentActivity;

import com.yandex.div.core.Div2Context;
import com.yandex.div.core.DivConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DI фабрика для {@link Div2Context}.
 *
 * @see #provideDivContext(ViewModule, ComponentActivity, DivConfiguration.Builder)
 */
public final class ViewModule_ProvideDivContextFactory implements Factory<Div2Context> {
    private final ViewModule module;

    private final Provider<ComponentActivity> activityProvider;

    /**
     * Builder-typed, matching what ViewModule_ProvideDivConfigurationFactory yields; it is
     * resolved after the activity on each get().
     */
    private final Provider<DivConfiguration.Builder> configurationProvider;

    public ViewModule_ProvideDivContextFactory(ViewModule module, Provider<ComponentActivity> activityProvider, Provider<DivConfiguration.Builder> configurationProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public Div2Context get() {
        // No caching: every call resolves the activity and a configuration builder again and asks
        // the module for a new context.
        return provideDivContext(module, activityProvider.get(), configurationProvider.get());
    }

    public static ViewModule_ProvideDivContextFactory create(ViewModule module, Provider<ComponentActivity> activityProvider, Provider<DivConfiguration.Builder> configurationProvider) {
        return new ViewModule_ProvideDivContextFactory(module, activityProvider, configurationProvider);
    }

    public static Div2Context provideDivContext(ViewModule instance, ComponentActivity activity, DivConfiguration.Builder configuration) {
        return Preconditions.checkNotNullFromProvides(instance.provideDivContext(activity, configuration));
    }
}
