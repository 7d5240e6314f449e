/*
 * Builds a SignUpRepositoryImpl, exposed as SignUpRepository, from a Context, an AirKlassHelper
 * and a NetworkUtil drawn from the Koin scope. SignupPresenterDefinition2 looks up
 * SignUpRepository by that type.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.signup.data.SignUpRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ScheduleRepoDefinition extends Lambda<SignUpRepository> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SignUpRepository> {
    public static final ScheduleRepoDefinition INSTANCE = new ScheduleRepoDefinition();

    ScheduleRepoDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final SignUpRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Non-null is all that is required, since no parameter is read.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Lookups run left to right with no qualifier. A failure on a later one means the earlier
        // results go unused.
        return new SignUpRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
