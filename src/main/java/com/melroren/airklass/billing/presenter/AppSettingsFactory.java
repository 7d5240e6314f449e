/*
 * Resolves the app's AirKlassHelper from Koin when invoked, so it can act as the no-argument
 * initializer of a lazy property such as the one in PackageFragment. The callbacks, qualifier and
 * parameter supplier given to the constructor are kept as given and passed unchanged to the lookup
 * in invoke.
 */
package com.melroren.airklass.billing.presenter;

import android.content.ComponentCallbacks;

import com.melroren.airklass.model.AirKlassHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AppSettingsFactory extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final org.koin.core.qualifier.Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        org.koin.core.qualifier.Qualifier definitionQualifier = qualifier;
        Function0 definitionParameters = parameters;
        return org.koin.android.ext.android.ComponentCallbackExtKt.getDefaultScope(componentCallbacks).get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), definitionQualifier, definitionParameters);
    }

    public AppSettingsFactory(ComponentCallbacks callbacks, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        // Arity 0 tells the Kotlin runtime that this lambda takes no arguments, which matches
        // Function0.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
