/*
 * Builds a PurchaseManager, exposed as PurchaseChecker, from a Context, an AirKlassHelper, a
 * NetworkUtil and the SharedPreferences qualified as user_info, each resolved from the Koin scope.
 * Caller parameters are checked for null but unused.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.purchase.PurchaseChecker;
import com.melroren.airklass.purchase.PurchaseManager;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class UserPrefsSingleDefinition extends Lambda<PurchaseChecker> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, PurchaseChecker> {
    public static final UserPrefsSingleDefinition INSTANCE = new UserPrefsSingleDefinition();

    UserPrefsSingleDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final PurchaseChecker invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        // The single label only names the parameter in the error message and does not by itself
        // make the result shared.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolution order follows the argument list. A missing binding for any of the four stops
        // construction.
        return new PurchaseManager((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    }
}
