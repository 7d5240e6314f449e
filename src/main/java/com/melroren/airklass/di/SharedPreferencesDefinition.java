/*
 * Supplies the "user_info" SharedPreferences singleton by resolving the unqualified Context from
 * the Koin scope and passing it to PreferencesModule.getUserPreferences, so the file name and mode
 * are set in one place.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SharedPreferencesDefinition extends Lambda<SharedPreferences>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SharedPreferences> {
    public static final SharedPreferencesDefinition INSTANCE = new SharedPreferencesDefinition();

    @Override public final SharedPreferences invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Requires a Context definition in the graph; the parameter holder is ignored, since this
        // singleton takes no arguments.
        final Context c = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        return PreferencesModule.getUserPreferences(c);
    }

    SharedPreferencesDefinition() {
        super(2);
    }
}
