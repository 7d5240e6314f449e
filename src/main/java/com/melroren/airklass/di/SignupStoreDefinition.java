package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.repository.UserRepository;
import com.melroren.airklass.user.repository.UserRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a UserRepositoryImpl from the context, helper, network utility and the "user_info"
 * preferences.
 */
final class SignupStoreDefinition extends m_2<UserRepository> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, UserRepository> {
    public static final SignupStoreDefinition INSTANCE = new SignupStoreDefinition();

    SignupStoreDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final UserRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "it");
        // The preferences qualifier must match the one used by the login, review and purchase
        // services so that they share stored user data.
        return new UserRepositoryImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null));
    }
}
