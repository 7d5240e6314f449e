/*
 * Wraps the scope's AutoPlaySettings in a new SettingProviderImpl and hands it out as
 * SettingProvider. Parameters passed to the factory are unused.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.ui.main.horizontal.SettingProvider;
import com.melroren.airklass.ui.main.horizontal.SettingProviderImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class HorizontalPresenterFactory extends Lambda<SettingProvider>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SettingProvider> {
    /**
     * invoke keeps nothing between calls, so this one shared instance can be reused.
     */
    public static final HorizontalPresenterFactory INSTANCE = new HorizontalPresenterFactory();

    HorizontalPresenterFactory() {
        super(2);
    }

    @Override
    public final SettingProvider invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // Only one dependency is needed: the unqualified AutoPlaySettings definition, looked up
        // with no parameters.
        return new SettingProviderImpl((AutoPlaySettings)factory.get(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null));
    }

}
