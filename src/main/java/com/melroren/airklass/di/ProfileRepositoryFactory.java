package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.data.remote.profile.repository.ProfileRepository;
import com.melroren.airklass.data.remote.profile.repository.ProfileRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds the profile repository from the context, helper and network utility. It needs no
 * preferences and no caller parameters.
 */
final class ProfileRepositoryFactory extends Lambda<ProfileRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ProfileRepository> {
    public static final ProfileRepositoryFactory INSTANCE = new ProfileRepositoryFactory();

    ProfileRepositoryFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final ProfileRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "it");
        return new ProfileRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
