package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies DeviceTokenRepository. Unlike most factories here, it needs the SharedPreferences bound
 * under the "user_info" qualifier.
 */
final class UserPreferencesFactory extends Lambda<DeviceTokenRepository>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, DeviceTokenRepository> {
    public static final UserPreferencesFactory INSTANCE = new UserPreferencesFactory();

    UserPreferencesFactory() {
        super(2);
    }

    @Override
    public final DeviceTokenRepository invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        Context context = (Context)factory.c(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        AirKlassHelper helper = (AirKlassHelper)factory.c(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null);
        NetworkUtil networkUtil = (NetworkUtil)factory.c(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null);
        // The qualifier must match the name used when the SharedPreferences binding was declared.
        // An unqualified lookup would not find it.
        q.a.b.k.c qualifier = q.a.b.k.b.b("user_info");
        SharedPreferences preferences = (SharedPreferences)factory.c(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
        // The argument order is context, helper, networkUtil, preferences. It matches the local
        // resolution order above.
        return new DeviceTokenRepositoryImpl(context, helper, networkUtil, preferences);
    }

}
