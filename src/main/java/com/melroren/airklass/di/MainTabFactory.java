/*
 * Builds a SettingsFlagImpl around the AutoPlaySettings resolved from the scope; it takes nothing
 * from the caller.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.ui.main.adapter.SettingsFlag;
import com.melroren.airklass.ui.main.adapter.SettingsFlagImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class MainTabFactory extends Lambda<SettingsFlag>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SettingsFlag> {
    /**
     * Stateless singleton used as the definition body.
     */
    public static final MainTabFactory INSTANCE = new MainTabFactory();

    MainTabFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final SettingsFlag invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // The parameters are checked for null but otherwise unused, so whatever a caller passes
        // has no effect.
        Intrinsics.checkNotNullParameter(params, "it");
        // Each call wraps whatever AutoPlaySettings the scope returns; a missing definition makes
        // get throw before the flag exists.
        return new SettingsFlagImpl((AutoPlaySettings) scope.get(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null));
    }
}
