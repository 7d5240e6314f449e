/*
 * Builds a SupportCaseRepositoryImpl from the scope's Context, AirKlassHelper, NetworkUtil and the
 * SharedPreferences registered as user_info; SupportTicketFactory asks the scope for a
 * SupportCaseRepository when building its presenter.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.support.repository.SupportCaseRepository;
import com.melroren.airklass.support.repository.SupportCaseRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class UserInfoStoreFactory extends Lambda<SupportCaseRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SupportCaseRepository> {
    /**
     * Stateless; the one instance serves every resolution.
     */
    public static final UserInfoStoreFactory INSTANCE = new UserInfoStoreFactory();

    UserInfoStoreFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final SupportCaseRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // The parameters are null-checked but unused, so callers pass none.
        Intrinsics.checkNotNullParameter(params, "it");
        // The user_info qualifier must match the name under which that SharedPreferences is
        // registered, or the lookup fails; the same name appears in every factory here that needs
        // SharedPreferences.
        return new SupportCaseRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    }
}
