/*
 * Koin definition that creates a KlassDetailApiImpl, returned as KlassDetailApi, from the
 * AirKlassHelper and NetworkUtil in the scope. It reads no caller parameters.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.detail.remote.KlassDetailApi;
import com.melroren.airklass.klass.detail.remote.KlassDetailApiImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class ProgressRepositoryDefinition extends Lambda<KlassDetailApi> implements Function2<Scope, ParametersHolder, KlassDetailApi> {
    public static final ProgressRepositoryDefinition INSTANCE = new ProgressRepositoryDefinition();

    ProgressRepositoryDefinition() {
        super(2);
    }

    @Override
    public final KlassDetailApi invoke(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // Both dependencies are resolved by type with no qualifier. Each call returns a new
        // KlassDetailApiImpl, and the class holds nothing between calls. PlayerServiceDefinition
        // resolves KlassDetailApi by type, so it can receive an object built here.
        return new KlassDetailApiImpl((AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
