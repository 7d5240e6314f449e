package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.auth.token.TokenServiceImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the token service, which reads the "user_info" preferences and holds an account deleter.
 */
final class SingleUserInfoFactory extends m_2<TokenService>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, TokenService> {
    public static final SingleUserInfoFactory INSTANCE = new SingleUserInfoFactory();

    SingleUserInfoFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final TokenService m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$single");
        l_2.e(params, "it");
        // The account deleter comes from PreferencesStoreFactory2. It uses the same "user_info"
        // qualifier, so both objects work on one preferences lookup.
        return new TokenServiceImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null), (AccountDeleter) scope.c(s.b(AccountDeleter.class), null, null));
    }
}
