/*
 * Builds the app's default SharedPreferences through PreferenceManager, using the Context found in
 * the Koin scope; ModuleDeclaration registers it as a singleton under the "default" qualifier,
 * which PreferenceStoreDefinition looks up.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DefaultPreferencesDefinition extends Lambda<SharedPreferences>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SharedPreferences> {
    public static final DefaultPreferencesDefinition INSTANCE = new DefaultPreferencesDefinition();

    @Override public final SharedPreferences invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // getDefaultSharedPreferences opens the package-wide default preferences file, a different
        // file from the "user_info" one opened by PreferencesModule, so the two qualifiers name
        // separate stores.
        return PreferenceManager.getDefaultSharedPreferences((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }

    DefaultPreferencesDefinition() {
        super(2);
    }
}
