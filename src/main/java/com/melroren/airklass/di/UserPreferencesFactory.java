/*
 * Builds a DeviceTokenRepositoryImpl from four scope dependencies: Context, AirKlassHelper,
 * NetworkUtil and the SharedPreferences registered under the name user_info. These are resolved
 * into locals first, then passed to the constructor in the same order. The result is returned as
 * the DeviceTokenRepository interface, and any injection parameters are ignored.
 */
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

final class UserPreferencesFactory extends Lambda<DeviceTokenRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, DeviceTokenRepository> {
    public static final UserPreferencesFactory INSTANCE = new UserPreferencesFactory();

    UserPreferencesFactory() {
        super(2);
    }

    @Override
    public final DeviceTokenRepository invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        Context context = (Context)factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        AirKlassHelper helper = (AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null);
        NetworkUtil networkUtil = (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null);
        // The name picks the user_info preferences definition. The other three lookups use no
        // qualifier, so only this one depends on a named registration.
        org.koin.core.qualifier.StringQualifier qualifier = org.koin.core.qualifier.QualifierKt.named("user_info");
        SharedPreferences preferences = (SharedPreferences)factory.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), qualifier, null);
        // A new repository is made per call, and the preferences object it receives is whatever
        // the scope's named definition yields.
        return new DeviceTokenRepositoryImpl(context, helper, networkUtil, preferences);
    }

}
