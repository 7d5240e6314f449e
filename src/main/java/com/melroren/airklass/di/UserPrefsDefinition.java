/*
 * Creates a PurchaseReceiptServiceImpl, exposed as PurchaseReceiptService, from a Context, an
 * AirKlassHelper, a NetworkUtil and the user_info SharedPreferences, all resolved from the Koin
 * scope. ClassSessionDefinition requests PurchaseReceiptService by type. Each invoke builds a new
 * service.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptServiceImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class UserPrefsDefinition extends Lambda<PurchaseReceiptService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, PurchaseReceiptService> {
    public static final UserPrefsDefinition INSTANCE = new UserPrefsDefinition();

    UserPrefsDefinition() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final PurchaseReceiptService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // The holder is required non-null but is not read.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The preferences lookup needs the user_info name. The other three match by type alone,
        // and all four resolve in argument order.
        return new PurchaseReceiptServiceImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    }
}
