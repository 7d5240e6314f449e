package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.log.api.LogRepository;
import com.melroren.airklass.log.api.LogService;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies LogService as a LogRepository. It depends on the Context binding, so it can only be
 * resolved where one is registered.
 */
final class ContextDataSourceFactory extends Lambda<LogService>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, LogService> {
    public static final ContextDataSourceFactory INSTANCE = new ContextDataSourceFactory();

    ContextDataSourceFactory() {
        super(2);
    }

    @Override
    public final LogService invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        // The arguments are in order Context, AirKlassHelper, NetworkUtil. All three are resolved
        // without a qualifier.
        return new LogRepository((Context)factory.c(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.c(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.c(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
