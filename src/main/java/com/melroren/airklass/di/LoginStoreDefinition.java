/*
 * Creates a KlassQuestionRepository, exposed as KlassQuestionApi, from a Context, an
 * AirKlassHelper, a NetworkUtil and the SharedPreferences bound under the name user_info. All four
 * are resolved from the Koin scope. No caller parameters are read, and every invoke yields a new
 * repository.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.question.datasource.KlassQuestionApi;
import com.melroren.airklass.question.datasource.KlassQuestionRepository;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class LoginStoreDefinition extends Lambda<KlassQuestionApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, KlassQuestionApi> {
    public static final LoginStoreDefinition INSTANCE = new LoginStoreDefinition();

    LoginStoreDefinition() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final KlassQuestionApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // The holder must be non-null but may be empty.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The first three lookups match by type alone. The fourth also requires the user_info
        // qualifier, so it asks for the same named preferences that ClassMembersDefinition and
        // SignupStoreDefinition request.
        return new KlassQuestionRepository((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    }
}
