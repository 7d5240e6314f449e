/*
 * Provides VerificationRemoteSource by building a VerificationRemoteSourceImpl from the scope's
 * Context, AirKlassHelper and NetworkUtil. Parameters handed to the factory are not used, and each
 * invoke constructs a fresh source.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.verification.remote.VerificationRemoteSource;
import com.melroren.airklass.verification.remote.VerificationRemoteSourceImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class RemoteStoreFactory extends Lambda<VerificationRemoteSource>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, VerificationRemoteSource> {
    public static final RemoteStoreFactory INSTANCE = new RemoteStoreFactory();

    RemoteStoreFactory() {
        // Arity 2 tells Lambda the function takes the scope and the parameter holder.
        super(2);
    }

    @Override
    public final VerificationRemoteSource invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // All three lookups pass no qualifier, so only unnamed definitions satisfy them.
        return new VerificationRemoteSourceImpl((Context)factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
