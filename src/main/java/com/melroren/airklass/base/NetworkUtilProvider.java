/*
 * Function0 that looks up NetworkUtil through Koin each time it is invoked, so wrapping it in a
 * lazy delegate resolves the dependency once, on first use. The component, qualifier and parameter
 * supplier are captured at construction and passed unchanged to the scope's get.
 */
package com.melroren.airklass.base;

import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function0;

import org.koin.core.component.KoinScopeComponent;

/**
 * Lazy supplier that resolves NetworkUtil from the scope of the component when it has one, else
 * from the root scope.
 */
public final class NetworkUtilProvider extends kotlin.jvm.internal.Lambda implements Function0
{
    final org.koin.core.component.KoinComponent component;
    final org.koin.core.qualifier.Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        org.koin.core.component.KoinComponent owner = component;
        org.koin.core.qualifier.Qualifier qualifierValue = qualifier;
        Function0 parametersValue = parameters;
        // A KoinScopeComponent resolves from its own scope, so scoped NetworkUtil bindings win;
        // any other component falls back to the root scope of its Koin instance.
        return (owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope() : owner.getKoin().getScopeRegistry().getRootScope()).get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NetworkUtil.class), qualifierValue, parametersValue);
    }

    public NetworkUtilProvider(org.koin.core.component.KoinComponent component, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        // Arity 0 for the Lambda base, matching Function0.
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
