package com.melroren.airklass.di;

import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.ui.user.signup.logininfo.EmailInput;
import com.melroren.airklass.ui.user.signup.logininfo.SignUpLoginInfoPresenter;
import com.melroren.airklass.ui.user.signup.logininfo.SignUpLoginInfoView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a SignUpLoginInfoPresenter exposed as an EmailInput; the caller supplies the view.
 */
final class SignupPresenterDefinition2 extends m_2<EmailInput> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, EmailInput> {
    public static final SignupPresenterDefinition2 INSTANCE = new SignupPresenterDefinition2();

    SignupPresenterDefinition2() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final EmailInput m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The caller must supply a SignUpLoginInfoView at index 0; the repository comes from its
        // own binding in the scope.
        return new SignUpLoginInfoPresenter((SignUpLoginInfoView) parameters.a(0, s.b(SignUpLoginInfoView.class)), (SignUpRepository) scope.c(s.b(SignUpRepository.class), null, null));
    }
}
