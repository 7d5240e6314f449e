/*
 * Builds NetworkUtil from the Context resolved in the Koin scope; ModuleDeclaration registers it
 * as an unqualified root-scope singleton, so one NetworkUtil is shared by every lookup.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class AppContextHolderDefinition extends Lambda<NetworkUtil>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NetworkUtil> {
    public static final AppContextHolderDefinition INSTANCE = new AppContextHolderDefinition();

    @Override public final NetworkUtil invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The parameter holder is unused; get needs an unqualified Context definition in the
        // graph, or the lookup fails before NetworkUtil is built.
        return new NetworkUtil((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }

    AppContextHolderDefinition() {
        super(2);
    }
}
