package com.melroren.airklass.di;

import com.melroren.airklass.ui.login.LoginPresenter;
import com.melroren.airklass.ui.main.MainPresenter;

import java.util.List;

import n.e0.b.l_2;
import n.e0.c.m_2;
import n.e0.c.s;
import n.x;

import q.a.b.e.d;

/**
 * Acts as a one-argument function applied to the module, so it can be handed over as the module's
 * definition block.
 */
final class ViewModelsConfig extends m_2 implements l_2 {

   public static final ViewModelsConfig INSTANCE = new ViewModelsConfig();

   // Registers factory definitions for the login and main presenters in the root scope.
   public final void defineViewModels(q.a.b.i.a_2 module) {
      q.a.b.l.c.a_2 rootScop = q.a.b.l.c.e;
      LoginViewModelDefinition loginDefinition = LoginViewModelDefinition.INSTANCE;
      d kind = d.Factory;
      q.a.b.k.c qualifier = rootScop.a();
      List secondaryTypes = n.z.l_2.g();
      q.a.b.e.a_2 definition = new q.a.b.e.a_2<>(qualifier, s.b(LoginPresenter.class), null, loginDefinition, kind, secondaryTypes);
      // Each presenter is registered under a key built from its class and the root qualifier, so
      // the two registrations must stay on different classes.
      q.a.b.i.a_2.f(module, q.a.b.e.b.a(definition.b(), null, qualifier), new q.a.b.g.a_2<>(definition), false, 4, null);
      MainViewModelDefinition mainDefinition = MainViewModelDefinition.INSTANCE;
      // Both presenters are factories, so each request builds a new presenter rather than reusing
      // one.
      kind = d.Factory;
      qualifier = rootScop.a();
      secondaryTypes = n.z.l_2.g();
      definition = new q.a.b.e.a_2<>(qualifier, s.b(MainPresenter.class), null, mainDefinition, kind, secondaryTypes);
      q.a.b.i.a_2.f(module, q.a.b.e.b.a(definition.b(), null, qualifier), new q.a.b.g.a_2<>(definition), false, 4, null);
   }

   @Override
   public Object f(Object module) {
      defineViewModels((q.a.b.i.a_2)module);
      return x.a;
   }

   ViewModelsConfig() {
      super(1);
   }
}
