/*
 * Creates a KlassDetailPresenter for a caller-supplied KlassView and returns it through the
 * KlassPresenter interface. The view comes from position 0 of the injection parameters. The detail
 * API, token service and purchase receipt service are pulled from the Koin scope in that order,
 * and a missing definition for any of the three stops construction.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.detail.remote.KlassDetailApi;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.klass.KlassDetailPresenter;
import com.melroren.airklass.ui.klass.KlassPresenter;
import com.melroren.airklass.ui.klass.KlassView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class KlassPresenterFactory extends Lambda<KlassPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, KlassPresenter> {
    public static final KlassPresenterFactory INSTANCE = new KlassPresenterFactory();

    KlassPresenterFactory() {
        super(2);
    }

    @Override
    public final KlassPresenter invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        // The caller must pass the KlassView first; no other parameters are read.
        KlassView view = (KlassView)params.elementAt(0, Reflection.getOrCreateKotlinClass(KlassView.class));
        return new KlassDetailPresenter(view, (KlassDetailApi)factory.get(Reflection.getOrCreateKotlinClass(KlassDetailApi.class), null, null), (TokenService)factory.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (PurchaseReceiptService)factory.get(Reflection.getOrCreateKotlinClass(PurchaseReceiptService.class), null, null));
    }

}
