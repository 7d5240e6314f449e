/*
 * Builds a KlassControlImpl, exposed as KlassControl, from the AirKlassHelper and NetworkUtil
 * found in the Koin scope. PausePresenterDefinition requests KlassControl by that type. Caller
 * parameters are ignored.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.control.KlassControl;
import com.melroren.airklass.klass.control.KlassControlImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ProgressDefinition extends Lambda<KlassControl> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, KlassControl> {
    public static final ProgressDefinition INSTANCE = new ProgressDefinition();

    ProgressDefinition() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final KlassControl invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Checked for null only, so an empty holder is accepted.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Both lookups use no qualifier, so they take the scope's default bindings of these types.
        return new KlassControlImpl((AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
