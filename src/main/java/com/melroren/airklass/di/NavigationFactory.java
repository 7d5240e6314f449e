package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.repository.UserRepository;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.ui.main.navigation.NavigationPresenter;
import com.melroren.airklass.ui.main.navigation.NavigationPresenterImpl;
import com.melroren.airklass.ui.main.navigation.NavigationView2;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a NavigationPresenterImpl per request; the view comes from the caller's parameters, the
 * other three dependencies are resolved from the scope.
 */
final class NavigationFactory extends m_2<NavigationPresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, NavigationPresenter> {
    public static final NavigationFactory INSTANCE = new NavigationFactory();

    @Override public final NavigationPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The view must be passed as parameter 0 when this factory is requested; it is not
        // resolved from the scope.
        final NavigationView2 view = (NavigationView2) parameters.a(0, s.b(NavigationView2.class));
        return new NavigationPresenterImpl(view, (SchoolDataSource) scope.c(s.b(SchoolDataSource.class), null, null),
                (UserRepository) scope.c(s.b(UserRepository.class), null, null),
                (TokenService) scope.c(s.b(TokenService.class), null, null));
    }

    NavigationFactory() {
        super(2);
    }
}
