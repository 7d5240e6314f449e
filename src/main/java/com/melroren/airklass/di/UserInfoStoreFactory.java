package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.support.repository.SupportCaseRepository;
import com.melroren.airklass.support.repository.SupportCaseRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the support case repository from the shared context, helper and network utility, plus the
 * preferences instance looked up with the "user_info" qualifier.
 */
final class UserInfoStoreFactory extends m_2<SupportCaseRepository>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SupportCaseRepository> {
    public static final UserInfoStoreFactory INSTANCE = new UserInfoStoreFactory();

    UserInfoStoreFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final SupportCaseRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "it");
        // The "user_info" qualifier must stay the same string used by the other factories in this
        // package, so all of them share one preferences lookup.
        return new SupportCaseRepositoryImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null));
    }
}
