package com.melroren.airklass.di;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.ui.main.horizontal.SettingProvider;
import com.melroren.airklass.ui.main.horizontal.SettingProviderImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds the SettingProvider from the container. It takes no call-time parameters, so the second
 * argument is ignored.
 */
final class HorizontalPresenterFactory extends Lambda<SettingProvider>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, SettingProvider> {
    public static final HorizontalPresenterFactory INSTANCE = new HorizontalPresenterFactory();

    HorizontalPresenterFactory() {
        super(2);
    }

    @Override
    public final SettingProvider invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        // AutoPlaySettings is looked up with no qualifier, so it needs an unqualified binding for
        // that type.
        return new SettingProviderImpl((AutoPlaySettings)factory.c(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null));
    }

}
