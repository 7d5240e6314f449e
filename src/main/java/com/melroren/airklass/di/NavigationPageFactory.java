package com.melroren.airklass.di;

import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassPresenter;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassPresenterImpl;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the favorite klass presenter from a caller-supplied view and the shared klass repository.
 */
final class NavigationPageFactory extends m_2<FavoriteKlassPresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, FavoriteKlassPresenter> {
    public static final NavigationPageFactory INSTANCE = new NavigationPageFactory();

    NavigationPageFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final FavoriteKlassPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // Slot 0 must hold a FavoriteKlassView, otherwise the cast fails when the presenter is
        // resolved.
        return new FavoriteKlassPresenterImpl((FavoriteKlassView) params.a(0, s.b(FavoriteKlassView.class)), (KlassRepository) scope.c(s.b(KlassRepository.class), null, null));
    }
}
