package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepository;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a SubscriptionPackageRepositoryImpl from the context, helper and network utility; the
 * passed parameters are not read.
 */
final class ClassRepositoryDefinition extends m_2<SubscriptionPackageRepository> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SubscriptionPackageRepository> {
    public static final ClassRepositoryDefinition INSTANCE = new ClassRepositoryDefinition();

    ClassRepositoryDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final SubscriptionPackageRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$single");
        l_2.e(parameters, "it");
        // No SharedPreferences is injected here, unlike the receipt and purchase services that
        // share the same other three dependencies.
        return new SubscriptionPackageRepositoryImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}
