/*
 * Creates a PurchasePresenter, returned as AuthClient, from a PackageView supplied by the caller
 * plus a token service, a subscription package repository and a purchase receipt service from the
 * Koin scope. The repository and receipt service are requested by the interface types that
 * ClassRepositoryDefinition and UserPrefsDefinition build.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.billing.presenter.AuthClient;
import com.melroren.airklass.billing.presenter.PackageView;
import com.melroren.airklass.billing.presenter.PurchasePresenter;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ClassSessionDefinition extends Lambda<AuthClient> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AuthClient> {
    public static final ClassSessionDefinition INSTANCE = new ClassSessionDefinition();

    ClassSessionDefinition() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final AuthClient invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // A null holder throws here, with the label naming the parameter.
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // Only the view comes from the parameters, at index 0. The other three are looked up in
        // argument order with no qualifier and no parameters of their own.
        return new PurchasePresenter((PackageView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(PackageView.class)), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (SubscriptionPackageRepository) scope.get(Reflection.getOrCreateKotlinClass(SubscriptionPackageRepository.class), null, null), (PurchaseReceiptService) scope.get(Reflection.getOrCreateKotlinClass(PurchaseReceiptService.class), null, null));
    }
}
