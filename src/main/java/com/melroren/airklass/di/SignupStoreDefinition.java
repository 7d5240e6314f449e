/*
 * Constructs a UserRepositoryImpl, exposed as UserRepository, from a Context, an AirKlassHelper, a
 * NetworkUtil and the SharedPreferences qualified as user_info, all taken from the Koin scope.
 * ClassDetailsDefinition, ClassMembersDefinition and NotificationPresenterDefinition request
 * UserRepository by type. No caller parameters are read.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.repository.UserRepository;
import com.melroren.airklass.user.repository.UserRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SignupStoreDefinition extends Lambda<UserRepository> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, UserRepository> {
    public static final SignupStoreDefinition INSTANCE = new SignupStoreDefinition();

    SignupStoreDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final UserRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Only the SharedPreferences lookup carries a qualifier, so an unnamed SharedPreferences
        // binding is not used here.
        return new UserRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    }
}
