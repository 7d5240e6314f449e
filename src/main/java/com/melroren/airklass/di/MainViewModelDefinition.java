/*
 * Builds a new main presenter each time one is requested. The view comes from the first request
 * parameter, and six collaborators are resolved from the scope by type: a school data source, the
 * token service, and repositories for users, device tokens, editor picks and agreements.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.repository.UserRepository;
import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.editorspick.repository.EditorsPickRepository;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.ui.main.MainPresenter;
import com.melroren.airklass.ui.main.MainView;
import com.melroren.airklass.ui.main.MainPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class MainViewModelDefinition extends Lambda<MainPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, MainPresenter> {
   /**
    * This single shared instance is what ViewModelsConfig stores in the main presenter's factory
    * definition.
    */
   public static final MainViewModelDefinition INSTANCE = new MainViewModelDefinition();


   @Override
   public final MainPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
      // The view is passed as the first parameter when the presenter is requested.
      MainView mainView = (MainView)parameters.elementAt(0, Reflection.getOrCreateKotlinClass(MainView.class));
      // The six lookups run left to right in constructor-argument order. Each uses no qualifier
      // and no parameters, so every type needs an unqualified binding, and one missing binding
      // stops the presenter from being built.
      return new MainPresenterImpl(mainView, (SchoolDataSource)scope.get(Reflection.getOrCreateKotlinClass(SchoolDataSource.class), null, null), (TokenService)scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (UserRepository)scope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (DeviceTokenRepository)scope.get(Reflection.getOrCreateKotlinClass(DeviceTokenRepository.class), null, null), (EditorsPickRepository)scope.get(Reflection.getOrCreateKotlinClass(EditorsPickRepository.class), null, null), (AgreementRepository)scope.get(Reflection.getOrCreateKotlinClass(AgreementRepository.class), null, null));
   }

   MainViewModelDefinition() {
      // Arity 2 matches the scope and parameters arguments.
      super(2);
   }
}
