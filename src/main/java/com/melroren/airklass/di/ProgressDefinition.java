package com.melroren.airklass.di;

import com.melroren.airklass.klass.control.KlassControl;
import com.melroren.airklass.klass.control.KlassControlImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a new KlassControlImpl from the helper and the network utility, ignoring any passed
 * parameters.
 */
final class ProgressDefinition extends m_2<KlassControl> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, KlassControl> {
    public static final ProgressDefinition INSTANCE = new ProgressDefinition();

    ProgressDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final KlassControl m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "it");
        // Only the helper and network utility are resolved; this control gets no Context or
        // preferences.
        return new KlassControlImpl((AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}
