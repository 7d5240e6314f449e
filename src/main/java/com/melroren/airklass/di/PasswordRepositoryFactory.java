/*
 * Builds a PasswordResetRepositoryImpl from the Android Context, AirKlassHelper and NetworkUtil
 * found in the Koin scope and returns it as PasswordResetRepository. Any parameters passed are
 * ignored, and each call yields a new object.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.passwordreset.data.PasswordResetRepository;
import com.melroren.airklass.passwordreset.data.PasswordResetRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PasswordRepositoryFactory extends Lambda<PasswordResetRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, PasswordResetRepository> {
    public static final PasswordRepositoryFactory INSTANCE = new PasswordRepositoryFactory();

    PasswordRepositoryFactory() {
        super(2);
    }

    @Override
    public final PasswordResetRepository invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // The constructor order is context, helper, network utility. The scope lookups run in that
        // same order, and the first missing definition aborts the call.
        return new PasswordResetRepositoryImpl((Context)factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
