package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.klass.horizontal.remote.KlassCategoryDataSource;
import com.melroren.airklass.klass.horizontal.remote.KlassCategoryLocalDataSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies KlassCategoryDataSource, which CardPresenterFactory depends on. It is backed only by
 * the "user_info" SharedPreferences.
 */
final class PreferencesStoreFactory extends Lambda<KlassCategoryDataSource>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, KlassCategoryDataSource> {
    public static final PreferencesStoreFactory INSTANCE = new PreferencesStoreFactory();

    PreferencesStoreFactory() {
        super(2);
    }

    @Override
    public final KlassCategoryDataSource invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        // This qualifier name must match the SharedPreferences declaration. The other "user_info"
        // consumers share that same binding.
        q.a.b.k.c qualifier = q.a.b.k.b.b("user_info");
        SharedPreferences preferences = (SharedPreferences)factory.c(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
        return new KlassCategoryLocalDataSource(preferences);
    }

}
