/*
 * Resolves a SharedPreferences instance from Koin when invoked, for use as a lazy initializer.
 * PackageFragment uses it with the "user_info" qualifier. The constructor arguments are stored as
 * given and passed unchanged to the lookup, so the qualifier decides which registered preferences
 * are returned.
 */
package com.melroren.airklass.billing.presenter;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PreferencesFactory extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final org.koin.core.qualifier.Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        org.koin.core.qualifier.Qualifier definitionQualifier = qualifier;
        Function0 definitionParameters = parameters;
        return org.koin.android.ext.android.ComponentCallbackExtKt.getDefaultScope(componentCallbacks).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), definitionQualifier, definitionParameters);
    }

    public PreferencesFactory(ComponentCallbacks callbacks, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
