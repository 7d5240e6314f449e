/*
 * Koin definition that builds a KlassPricePresenter from a KlassPriceView and a BillingManager
 * passed by the caller, plus the SharedPreferences bound to the name user_info. It builds the same
 * object with the same arguments as BillingManagerDefinition, but declares the result as
 * KlassPricePresenter rather than KlassPurchaseView.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.model.BillingManager;
import com.melroren.airklass.ui.klass.price.KlassPricePresenter;
import com.melroren.airklass.ui.klass.price.KlassPriceView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class BillingViewModelDefinition extends Lambda<KlassPricePresenter> implements Function2<Scope, ParametersHolder, KlassPricePresenter> {
    public static final BillingViewModelDefinition INSTANCE = new BillingViewModelDefinition();

    BillingViewModelDefinition() {
        super(2);
    }

    /**
     * Parameters are read by position, the view at 0 and the billing manager at 1, so the caller's
     * order matters. The named qualifier must match the user_info SharedPreferences definition, or
     * Koin cannot resolve it.
     */
    @Override
    public final KlassPricePresenter invoke(Scope scope, ParametersHolder $dstr$cv$billingManager) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv$billingManager, "$dstr$cv$billingManager");
        return new KlassPricePresenter((KlassPriceView) $dstr$cv$billingManager.elementAt(0, Reflection.getOrCreateKotlinClass(KlassPriceView.class)), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null), (BillingManager) $dstr$cv$billingManager.elementAt(1, Reflection.getOrCreateKotlinClass(BillingManager.class)));
    }
}
