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

import n.e0.b.p_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a new main presenter for each request from the scope and the caller's parameters.
 */
final class MainViewModelDefinition extends m_2<MainPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, MainPresenter> {
   public static final MainViewModelDefinition INSTANCE = new MainViewModelDefinition();


   @Override
   public final MainPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
      // The view is passed as the first parameter when the presenter is requested.
      MainView mainView = (MainView)parameters.a(0, s.b(MainView.class));
      // Six services are resolved from the scope without a qualifier; each must already be
      // registered, and the argument order must match the constructor.
      return new MainPresenterImpl(mainView, (SchoolDataSource)scope.c(s.b(SchoolDataSource.class), null, null), (TokenService)scope.c(s.b(TokenService.class), null, null), (UserRepository)scope.c(s.b(UserRepository.class), null, null), (DeviceTokenRepository)scope.c(s.b(DeviceTokenRepository.class), null, null), (EditorsPickRepository)scope.c(s.b(EditorsPickRepository.class), null, null), (AgreementRepository)scope.c(s.b(AgreementRepository.class), null, null));
   }

   MainViewModelDefinition() {
      super(2);
   }
}
