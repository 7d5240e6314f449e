package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.account.delete.AccountDeleterImpl;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the account deleter from the context, the device token repository and the "user_info"
 * preferences.
 */
final class PreferencesStoreFactory2 extends m_2<AccountDeleter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, AccountDeleter> {
    public static final PreferencesStoreFactory2 INSTANCE = new PreferencesStoreFactory2();

    PreferencesStoreFactory2() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final AccountDeleter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$single");
        l_2.e(params, "it");
        // The "user_info" qualifier must match the one SingleUserInfoFactory uses, since the token
        // service holds this deleter.
        return new AccountDeleterImpl((Context) scope.c(s.b(Context.class), null, null), (DeviceTokenRepository) scope.c(s.b(DeviceTokenRepository.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null));
    }
}
