/*
 * Provides HorizontalKlassApi as a new HorizontalKlassApiImpl built on the scope's AirKlassHelper
 * and NetworkUtil. Passed parameters are unused.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.klass.horizontal.remote.HorizontalKlassApi;
import com.melroren.airklass.klass.horizontal.remote.HorizontalKlassApiImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SyncStoreFactory extends Lambda<HorizontalKlassApi>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, HorizontalKlassApi> {
    public static final SyncStoreFactory INSTANCE = new SyncStoreFactory();

    SyncStoreFactory() {
        // Lambda receives arity 2 for the scope and parameter-holder arguments of invoke.
        super(2);
    }

    @Override
    public final HorizontalKlassApi invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // Both dependencies come from unnamed definitions with no parameters. Several repository
        // factories in this package resolve the same pair.
        return new HorizontalKlassApiImpl((AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
