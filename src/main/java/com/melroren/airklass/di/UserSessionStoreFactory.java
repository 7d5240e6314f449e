package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.account.api.UserAccountRemoteSource;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies AccountService as UserAccountRemoteSource. It needs the "user_info" qualified
 * SharedPreferences as well as the unqualified dependencies.
 */
final class UserSessionStoreFactory extends Lambda<AccountService>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, AccountService> {
    public static final UserSessionStoreFactory INSTANCE = new UserSessionStoreFactory();

    UserSessionStoreFactory() {
        super(2);
    }

    @Override
    public final AccountService invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        Context context = (Context)factory.c(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        AirKlassHelper helper = (AirKlassHelper)factory.c(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null);
        NetworkUtil networkUtil = (NetworkUtil)factory.c(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null);
        // The qualifier must match the SharedPreferences declaration name. The same binding is
        // shared with the other "user_info" factories.
        q.a.b.k.c qualifier = q.a.b.k.b.b("user_info");
        SharedPreferences preferences = (SharedPreferences)factory.c(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
        // The argument order is context, helper, networkUtil, preferences, matching the resolution
        // order above.
        return new UserAccountRemoteSource(context, helper, networkUtil, preferences);
    }

}
