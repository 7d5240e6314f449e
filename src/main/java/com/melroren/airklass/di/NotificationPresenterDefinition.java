package com.melroren.airklass.di;

import com.melroren.airklass.notification.api.NotificationApi;
import com.melroren.airklass.ui.notification.NotificationPresenter;
import com.melroren.airklass.ui.notification.NotificationPresenterImpl;
import com.melroren.airklass.ui.notification.NotificationView;
import com.melroren.airklass.user.repository.UserRepository;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a NotificationPresenterImpl from a caller-supplied view plus the notification API and
 * user repository from the scope.
 */
final class NotificationPresenterDefinition extends m_2<NotificationPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, NotificationPresenter> {
    public static final NotificationPresenterDefinition INSTANCE = new NotificationPresenterDefinition();

    NotificationPresenterDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final NotificationPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The caller must supply a NotificationView at index 0; the other two dependencies are
        // resolved without qualifiers.
        return new NotificationPresenterImpl((NotificationView) parameters.a(0, s.b(NotificationView.class)), (NotificationApi) scope.c(s.b(NotificationApi.class), null, null), (UserRepository) scope.c(s.b(UserRepository.class), null, null));
    }
}
