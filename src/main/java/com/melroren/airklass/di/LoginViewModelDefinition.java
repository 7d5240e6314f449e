/*
 * Builds a login presenter for Koin. The shared INSTANCE is stored in a factory definition, and
 * each invoke takes the view from the request parameters and resolves the token and login services
 * from the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.login.LoginPresenter;
import com.melroren.airklass.ui.login.LoginView;
import com.melroren.airklass.ui.login.LoginPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class LoginViewModelDefinition extends Lambda<LoginPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, LoginPresenter> {
   public static final LoginViewModelDefinition INSTANCE = new LoginViewModelDefinition();

   @Override
   public final LoginPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
      // The view is passed as the first parameter when the presenter is requested.
      LoginView loginView = (LoginView)parameters.elementAt(0, Reflection.getOrCreateKotlinClass(LoginView.class));
      // Both services are looked up by type only, with no qualifier and no parameters, so each
      // needs an unqualified binding reachable from this scope.
      TokenService tokenService = (TokenService)scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null);
      LoginService loginService = (LoginService)scope.get(Reflection.getOrCreateKotlinClass(LoginService.class), null, null);
      // The constructor takes the login service before the token service, which is the reverse of
      // the lookup order above.
      return new LoginPresenterImpl(loginView, loginService, tokenService);
   }

   LoginViewModelDefinition() {
      // Arity 2 matches the two arguments of invoke.
      super(2);
   }
}
