/*
 * Creates a KlassCategoryLocalDataSource backed by the SharedPreferences registered under the name
 * user_info, exposed as KlassCategoryDataSource. That is its only dependency, and no injection
 * parameters are read.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.klass.horizontal.remote.KlassCategoryDataSource;
import com.melroren.airklass.klass.horizontal.remote.KlassCategoryLocalDataSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PreferencesStoreFactory extends Lambda<KlassCategoryDataSource>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, KlassCategoryDataSource> {
    public static final PreferencesStoreFactory INSTANCE = new PreferencesStoreFactory();

    PreferencesStoreFactory() {
        super(2);
    }

    @Override
    public final KlassCategoryDataSource invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // The qualifier selects a named SharedPreferences definition. A lookup without it would
        // target the unnamed definition instead, which may be a different store or may not exist.
        org.koin.core.qualifier.StringQualifier qualifier = org.koin.core.qualifier.QualifierKt.named("user_info");
        SharedPreferences preferences = (SharedPreferences)factory.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
        return new KlassCategoryLocalDataSource(preferences);
    }

}
