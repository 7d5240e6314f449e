package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.purchase.PurchaseChecker;
import com.melroren.airklass.purchase.PurchaseManager;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a PurchaseManager, exposed only as a PurchaseChecker, so callers cannot reach
 * PurchaseManager-only members through this binding.
 */
final class UserPrefsSingleDefinition extends m_2<PurchaseChecker> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, PurchaseChecker> {
    public static final UserPrefsSingleDefinition INSTANCE = new UserPrefsSingleDefinition();

    UserPrefsSingleDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final PurchaseChecker m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$single");
        l_2.e(parameters, "it");
        // The SharedPreferences lookup must use the "user_info" qualifier, the same one the
        // receipt service and the user repository use.
        return new PurchaseManager((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null));
    }
}
