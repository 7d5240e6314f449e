package com.melroren.airklass.di;

import com.melroren.airklass.klass.control.KlassControl;
import com.melroren.airklass.ui.pause.PauseKlassPresenter;
import com.melroren.airklass.ui.pause.PauseKlassPresenterImpl;
import com.melroren.airklass.ui.pause.PauseKlassView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a PauseKlassPresenterImpl from a caller-supplied view and a KlassControl resolved from
 * the scope.
 */
final class PausePresenterDefinition extends m_2<PauseKlassPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, PauseKlassPresenter> {
    public static final PausePresenterDefinition INSTANCE = new PausePresenterDefinition();

    PausePresenterDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final PauseKlassPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The caller must supply the view at index 0; the KlassControl is resolved through its
        // binding, not constructed here.
        return new PauseKlassPresenterImpl((PauseKlassView) parameters.a(0, s.b(PauseKlassView.class)), (KlassControl) scope.c(s.b(KlassControl.class), null, null));
    }
}
