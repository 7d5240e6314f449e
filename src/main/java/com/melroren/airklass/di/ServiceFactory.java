/*
 * Supplies KlassRepository by building a KlassRepositoryImpl from the scope's Context,
 * AirKlassHelper and NetworkUtil, one new instance per invoke. The parameter holder is never read.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.klass.repository.KlassRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ServiceFactory extends Lambda<KlassRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, KlassRepository> {
    /**
     * invoke keeps no state between calls, so this one shared instance serves every resolution.
     */
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    ServiceFactory() {
        super(2);
    }

    @Override
    public final KlassRepository invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // Lookups run left to right (context, helper, network utility), and resolution stops at
        // the first type the scope cannot supply.
        return new KlassRepositoryImpl((Context)factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
