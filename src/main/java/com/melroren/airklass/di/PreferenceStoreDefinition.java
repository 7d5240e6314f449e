/*
 * Builds the AutoPlaySettings singleton as a SharedPreferencesAutoPlaySettings over the
 * SharedPreferences registered under the "default" qualifier, which DefaultPreferencesDefinition
 * supplies.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.settings.repository.SharedPreferencesAutoPlaySettings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PreferenceStoreDefinition extends Lambda<AutoPlaySettings>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AutoPlaySettings> {
    public static final PreferenceStoreDefinition INSTANCE = new PreferenceStoreDefinition();

    @Override public final AutoPlaySettings invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The qualifier is required: ModuleDeclaration registers SharedPreferences only under
        // "user_info" and "default", so an unqualified get would find no definition; since both
        // are singletons, all callers share the same preferences instance.
        SharedPreferences preferences = (SharedPreferences) $this$single.get(
                Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("default"), null);
        return new SharedPreferencesAutoPlaySettings(preferences);
    }

    PreferenceStoreDefinition() {
        super(2);
    }
}
