package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.klass.repository.KlassRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies KlassRepository as KlassRepositoryImpl. It needs Context, AirKlassHelper and
 * NetworkUtil registered unqualified.
 */
final class ServiceFactory extends Lambda<KlassRepository>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, KlassRepository> {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    ServiceFactory() {
        super(2);
    }

    @Override
    public final KlassRepository invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        // The dependencies are resolved left to right in constructor order. The call-time
        // parameters are not read.
        return new KlassRepositoryImpl((Context)factory.c(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.c(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.c(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
