package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.login.LoginPresenter;
import com.melroren.airklass.ui.login.LoginView;
import com.melroren.airklass.ui.login.LoginPresenterImpl;

import n.e0.b.p_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Two-argument function taking the resolving scope and the request parameters.
 */
final class LoginViewModelDefinition extends m_2<LoginPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, LoginPresenter> {
   public static final LoginViewModelDefinition INSTANCE = new LoginViewModelDefinition();

   @Override
   public final LoginPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
      // The view is passed as the first parameter when the presenter is requested.
      LoginView loginView = (LoginView)parameters.a(0, s.b(LoginView.class));
      TokenService tokenService = (TokenService)scope.c(s.b(TokenService.class), null, null);
      LoginService loginService = (LoginService)scope.c(s.b(LoginService.class), null, null);
      // Constructor order is view, login service, token service, which differs from the resolution
      // order above.
      return new LoginPresenterImpl(loginView, loginService, tokenService);
   }

   LoginViewModelDefinition() {
      super(2);
   }
}
