/*
 * Produces AccountService as a UserAccountRemoteSource built from the Android Context,
 * AirKlassHelper, NetworkUtil and the SharedPreferences registered as user_info, all taken from
 * the Koin scope. Dependencies are resolved into locals in constructor order before construction.
 * Injection parameters are not read, and each call returns a new source.
 */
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

final class UserSessionStoreFactory extends Lambda<AccountService>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AccountService> {
    public static final UserSessionStoreFactory INSTANCE = new UserSessionStoreFactory();

    UserSessionStoreFactory() {
        super(2);
    }

    @Override
    public final AccountService invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        Context context = (Context)factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        AirKlassHelper helper = (AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null);
        NetworkUtil networkUtil = (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null);
        // This is the same user_info name the device token and category data source factories use,
        // so all three resolve the same named SharedPreferences definition.
        org.koin.core.qualifier.StringQualifier qualifier = org.koin.core.qualifier.QualifierKt.named("user_info");
        SharedPreferences preferences = (SharedPreferences)factory.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
        // Constructor argument order is context, helper, network utility, preferences.
        return new UserAccountRemoteSource(context, helper, networkUtil, preferences);
    }

}
