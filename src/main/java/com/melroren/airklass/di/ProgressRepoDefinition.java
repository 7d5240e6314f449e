package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.notification.api.NotificationApi;
import com.melroren.airklass.notification.api.NotificationRepository;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a NotificationRepository exposed as NotificationApi, from the helper and network utility
 * only.
 */
final class ProgressRepoDefinition extends m_2<NotificationApi> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, NotificationApi> {
    public static final ProgressRepoDefinition INSTANCE = new ProgressRepoDefinition();

    ProgressRepoDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final NotificationApi m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$single");
        l_2.e(parameters, "it");
        // The passed parameters are never read, so any values given at resolution are ignored.
        return new NotificationRepository((AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}
