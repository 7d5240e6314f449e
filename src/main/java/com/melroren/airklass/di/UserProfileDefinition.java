/*
 * Adapts AirKlassHelper.getInstance() into a Koin singleton definition, so code asking Koin for
 * AirKlassHelper gets whatever getInstance returns on the first lookup.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UserProfileDefinition extends Lambda<AirKlassHelper>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AirKlassHelper> {
    public static final UserProfileDefinition INSTANCE = new UserProfileDefinition();

    @Override public final AirKlassHelper invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Koin caches this first result in its SingleInstanceFactory and does not call getInstance
        // again for later lookups.
        return AirKlassHelper.getInstance();
    }

    UserProfileDefinition() {
        super(2);
    }
}
