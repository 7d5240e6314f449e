/*
 * Supplier that the fragment's lazy field calls once to get an AirKlassHelper from the Koin
 * default scope of the given component, using the qualifier and parameters stored here.
 */
package com.melroren.airklass.ui.klass.announcement;

import android.content.ComponentCallbacks;

import com.melroren.airklass.model.AirKlassHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class ScreenMetricsFactory extends kotlin.jvm.internal.Lambda implements Function0 {
    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        org.koin.core.qualifier.Qualifier definitionQualifier = qualifier;
        Function0 definitionParameters = parameters;
        // The stored qualifier and parameters are passed straight through; the fragment supplies
        // null for both, so the plain definition is resolved.
        return org.koin.android.ext.android.ComponentCallbackExtKt.getDefaultScope(componentCallbacks).get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), definitionQualifier, definitionParameters);
    }

    public ScreenMetricsFactory(ComponentCallbacks componentCallbacks, org.koin.core.qualifier.Qualifier definitionQualifier, Function0 definitionParameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = definitionQualifier;
        this.parameters = definitionParameters;
    }

    private final ComponentCallbacks callbacks;

    private final org.koin.core.qualifier.Qualifier qualifier;

    private final Function0 parameters;
}
