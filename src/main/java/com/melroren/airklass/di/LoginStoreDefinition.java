package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.question.datasource.KlassQuestionApi;
import com.melroren.airklass.question.datasource.KlassQuestionRepository;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a KlassQuestionRepository exposed as a KlassQuestionApi, using the same four dependencies
 * as the receipt service.
 */
final class LoginStoreDefinition extends m_2<KlassQuestionApi> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, KlassQuestionApi> {
    public static final LoginStoreDefinition INSTANCE = new LoginStoreDefinition();

    LoginStoreDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final KlassQuestionApi m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "it");
        // The preferences lookup uses the "user_info" qualifier; it must stay in step with the
        // qualifier that the other preference-backed services use.
        return new KlassQuestionRepository((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null));
    }
}
