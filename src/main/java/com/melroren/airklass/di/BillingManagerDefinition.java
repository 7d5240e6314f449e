/*
 * Koin definition that builds a KlassPricePresenter and returns it as KlassPurchaseView. It uses
 * two values passed by the caller and the SharedPreferences registered under the name user_info.
 * Each call to invoke creates a new presenter, and the class keeps no state, so the single
 * INSTANCE can be shared.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.model.BillingManager;
import com.melroren.airklass.ui.klass.price.KlassPurchaseView;
import com.melroren.airklass.ui.klass.price.KlassPriceView;
import com.melroren.airklass.ui.klass.price.KlassPricePresenter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class BillingManagerDefinition extends Lambda<KlassPurchaseView> implements Function2<Scope, ParametersHolder, KlassPurchaseView> {
    public static final BillingManagerDefinition INSTANCE = new BillingManagerDefinition();

    BillingManagerDefinition() {
        // Arity 2 matches the Scope and ParametersHolder arguments that Function2 takes.
        super(2);
    }

    /**
     * The caller must pass the KlassPriceView at index 0 and the BillingManager at index 1. A
     * value of another type at either index makes the cast here throw ClassCastException.
     */
    @Override
    public final KlassPurchaseView invoke(Scope scope, ParametersHolder $dstr$cv$billingManager) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv$billingManager, "$dstr$cv$billingManager");
        return new KlassPricePresenter((KlassPriceView) $dstr$cv$billingManager.elementAt(0, Reflection.getOrCreateKotlinClass(KlassPriceView.class)), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null), (BillingManager) $dstr$cv$billingManager.elementAt(1, Reflection.getOrCreateKotlinClass(BillingManager.class)));
    }
}
