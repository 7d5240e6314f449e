/*
 * Fills a Koin module with two factory definitions, one for LoginPresenter and one for
 * MainPresenter. Koin calls invoke with the module being built. Each definition pairs the
 * root-scope qualifier and its primary type with its shared builder instance.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.ui.login.LoginPresenter;
import com.melroren.airklass.ui.main.MainPresenter;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import org.koin.core.definition.Kind;

final class ViewModelsConfig extends Lambda implements Function1 {

   public static final ViewModelsConfig INSTANCE = new ViewModelsConfig();

   // Registers factory definitions for the login and main presenters in the root scope.
   public final void defineViewModels(org.koin.core.module.Module module) {
      org.koin.core.registry.ScopeRegistry.Companion rootScop = org.koin.core.registry.ScopeRegistry.Companion;
      LoginViewModelDefinition loginDefinition = LoginViewModelDefinition.INSTANCE;
      // Factory kind builds a fresh presenter on every lookup instead of caching one.
      Kind kind = Kind.Factory;
      org.koin.core.qualifier.StringQualifier qualifier = rootScop.getRootScopeQualifier();
      List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
      org.koin.core.definition.BeanDefinition definition = new org.koin.core.definition.BeanDefinition<>(qualifier, Reflection.getOrCreateKotlinClass(LoginPresenter.class), null, loginDefinition, kind, secondaryTypes);
      // The key combines the primary type, no qualifier and the root scope. The false flag
      // disallows override, so a second mapping under the same key is rejected.
      module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(definition.getPrimaryType(), null, qualifier), new org.koin.core.instance.FactoryInstanceFactory<>(definition), false);
      MainViewModelDefinition mainDefinition = MainViewModelDefinition.INSTANCE;
      // These are reassigned to the same values, so the main presenter is registered exactly like
      // the login one.
      kind = Kind.Factory;
      qualifier = rootScop.getRootScopeQualifier();
      secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
      definition = new org.koin.core.definition.BeanDefinition<>(qualifier, Reflection.getOrCreateKotlinClass(MainPresenter.class), null, mainDefinition, kind, secondaryTypes);
      module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(definition.getPrimaryType(), null, qualifier), new org.koin.core.instance.FactoryInstanceFactory<>(definition), false);
   }

   @Override
   public Object invoke(Object module) {
      // Unit is returned because the module builder expects a function with no result.
      defineViewModels((org.koin.core.module.Module)module);
      return Unit.INSTANCE;
   }

   ViewModelsConfig() {
      super(1);
   }
}
