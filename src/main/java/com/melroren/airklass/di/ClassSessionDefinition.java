package com.melroren.airklass.di;

import com.melroren.airklass.billing.presenter.AuthClient;
import com.melroren.airklass.billing.presenter.PackageView;
import com.melroren.airklass.billing.presenter.PurchasePresenter;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepository;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a PurchasePresenter exposed as an AuthClient; the caller supplies the package view, and
 * three services come from the scope.
 */
final class ClassSessionDefinition extends m_2<AuthClient> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, AuthClient> {
    public static final ClassSessionDefinition INSTANCE = new ClassSessionDefinition();

    ClassSessionDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final AuthClient m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The caller must supply a PackageView at index 0. The receipt service is resolved through
        // its own binding here, not constructed inline.
        return new PurchasePresenter((PackageView) parameters.a(0, s.b(PackageView.class)), (TokenService) scope.c(s.b(TokenService.class), null, null), (SubscriptionPackageRepository) scope.c(s.b(SubscriptionPackageRepository.class), null, null), (PurchaseReceiptService) scope.c(s.b(PurchaseReceiptService.class), null, null));
    }
}
