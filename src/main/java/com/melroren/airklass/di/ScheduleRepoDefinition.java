package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.signup.data.SignUpRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a SignUpRepositoryImpl from the context, helper and network utility; no preferences are
 * injected.
 */
final class ScheduleRepoDefinition extends m_2<SignUpRepository> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SignUpRepository> {
    public static final ScheduleRepoDefinition INSTANCE = new ScheduleRepoDefinition();

    ScheduleRepoDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final SignUpRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "it");
        // Passed parameters are ignored, so this definition can be resolved without supplying any
        // values.
        return new SignUpRepositoryImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}
