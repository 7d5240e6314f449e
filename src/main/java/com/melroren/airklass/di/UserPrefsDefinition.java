package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptServiceImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a new PurchaseReceiptServiceImpl on every call to m, from four dependencies looked up in
 * the scope.
 */
final class UserPrefsDefinition extends m_2<PurchaseReceiptService> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, PurchaseReceiptService> {
    public static final UserPrefsDefinition INSTANCE = new UserPrefsDefinition();

    UserPrefsDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final PurchaseReceiptService m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "it");
        // The SharedPreferences lookup passes the "user_info" qualifier, so it must match a
        // binding registered under that name; the other three lookups pass no qualifier.
        return new PurchaseReceiptServiceImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null));
    }
}
