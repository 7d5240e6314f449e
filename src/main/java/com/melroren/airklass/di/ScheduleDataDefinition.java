package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.school.repository.SchoolDataRepository;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a SchoolDataRepository exposed as a SchoolDataSource, from the helper and network
 * utility.
 */
final class ScheduleDataDefinition extends m_2<SchoolDataSource> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SchoolDataSource> {
    public static final ScheduleDataDefinition INSTANCE = new ScheduleDataDefinition();

    ScheduleDataDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final SchoolDataSource m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "it");
        // No Context is passed here, unlike the sign-up repository.
        return new SchoolDataRepository((AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}
