package com.melroren.airklass.di;

import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.ui.main.navigation.category.CategoryPresenterImpl;
import com.melroren.airklass.ui.main.navigation.category.MenuListener;
import com.melroren.airklass.ui.main.navigation.category.MenuView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the category menu presenter around a view supplied by the caller and the shared klass
 * repository.
 */
final class NavigationItemFactory extends m_2<MenuListener>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, MenuListener> {
    public static final NavigationItemFactory INSTANCE = new NavigationItemFactory();

    NavigationItemFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final MenuListener m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // The view is read by position from slot 0, so callers must pass a MenuView first or the
        // cast fails.
        return new CategoryPresenterImpl((MenuView) params.a(0, s.b(MenuView.class)), (KlassRepository) scope.c(s.b(KlassRepository.class), null, null));
    }
}
