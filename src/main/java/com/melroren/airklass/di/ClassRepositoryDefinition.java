/*
 * Constructs a SubscriptionPackageRepositoryImpl from a Context, an AirKlassHelper and a
 * NetworkUtil, each resolved by type from the Koin scope. No caller parameters are used, and the
 * INSTANCE keeps no state between calls.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepository;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Exposed only as SubscriptionPackageRepository, the type ClassSessionDefinition requests from the
 * scope.
 */
final class ClassRepositoryDefinition extends Lambda<SubscriptionPackageRepository> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SubscriptionPackageRepository> {
    public static final ClassRepositoryDefinition INSTANCE = new ClassRepositoryDefinition();

    ClassRepositoryDefinition() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final SubscriptionPackageRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        // The holder is checked for null but not read, so resolving this needs no parameters.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Dependencies resolve in argument order. A missing definition for any of them aborts the
        // build before the constructor runs.
        return new SubscriptionPackageRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
