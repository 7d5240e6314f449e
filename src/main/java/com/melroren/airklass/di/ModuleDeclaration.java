/*
 * Registers five root-scope singletons in a Koin module: AirKlassHelper, NetworkUtil, two
 * SharedPreferences told apart by the "user_info" and "default" qualifiers, and AutoPlaySettings.
 * Each block wraps one definition lambda in a BeanDefinition, derives its index key, puts it in a
 * SingleInstanceFactory and saves the mapping, so each object is built on first lookup and then
 * reused. Dependencies between them, such as AutoPlaySettings needing the "default" preferences,
 * are resolved inside the lambdas at lookup time, so the order of the blocks is free.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import org.koin.core.definition.Kind;

final class ModuleDeclaration extends Lambda implements Function1 {
    public final void declareDefinitions(org.koin.core.module.Module $this$module) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$module, "$this$module");
        final org.koin.core.registry.ScopeRegistry.Companion scopes = org.koin.core.registry.ScopeRegistry.Companion;

        // AirKlassHelper.getInstance()
        final org.koin.core.qualifier.StringQualifier qualifier = scopes.getRootScopeQualifier();
        // Empty secondary types: each object is bound only under its primary class, not under
        // supertypes or interfaces it implements.
        final List params = kotlin.collections.CollectionsKt.emptyList();
        final org.koin.core.definition.BeanDefinition definition = new org.koin.core.definition.BeanDefinition<>(qualifier, Reflection.getOrCreateKotlinClass(AirKlassHelper.class),
                null, UserProfileDefinition.INSTANCE, Kind.Singleton, params);
        // The key joins the primary class, the qualifier (none here) and the root scope qualifier;
        // it must use the same qualifier as the definition, or lookups would miss this factory.
        final String quale = org.koin.core.definition.BeanDefinitionKt.indexKey(definition.getPrimaryType(), null, scopes.getRootScopeQualifier());
        final org.koin.core.instance.SingleInstanceFactory factory = new org.koin.core.instance.SingleInstanceFactory<>(definition);
        // With the override flag false, Koin rejects a second mapping under the same key instead
        // of silently replacing it.
        $this$module.saveMapping(quale, factory, false);
        // PreferencesModule builds this module with createdAtStart false, so this branch, like its
        // copies below, is skipped and each singleton is created on its first get.
        if ($this$module.getCreatedAtStart()) {
            $this$module.getEagerInstances().add(factory);
        }

        final org.koin.core.qualifier.StringQualifier holder = scopes.getRootScopeQualifier();
        final List p_holder = kotlin.collections.CollectionsKt.emptyList();
        final org.koin.core.definition.BeanDefinition h_definition = new org.koin.core.definition.BeanDefinition<>(holder, Reflection.getOrCreateKotlinClass(NetworkUtil.class),
                null, AppContextHolderDefinition.INSTANCE, Kind.Singleton, p_holder);
        final String h_quale = org.koin.core.definition.BeanDefinitionKt.indexKey(h_definition.getPrimaryType(), null, scopes.getRootScopeQualifier());
        final org.koin.core.instance.SingleInstanceFactory h_factory = new org.koin.core.instance.SingleInstanceFactory<>(h_definition);
        $this$module.saveMapping(h_quale, h_factory, false);
        if ($this$module.getCreatedAtStart()) {
            $this$module.getEagerInstances().add(h_factory);
        }

        // Both SharedPreferences definitions share one class, so only their qualifiers keep their
        // keys apart; if the two qualifiers were equal, the keys would collide and the second
        // saveMapping would fail.
        final org.koin.core.qualifier.StringQualifier user_info = org.koin.core.qualifier.QualifierKt.named("user_info");
        final org.koin.core.qualifier.StringQualifier ui_scope = scopes.getRootScopeQualifier();
        final List p_user_info = kotlin.collections.CollectionsKt.emptyList();
        final org.koin.core.definition.BeanDefinition ui_definition = new org.koin.core.definition.BeanDefinition<>(ui_scope, Reflection.getOrCreateKotlinClass(SharedPreferences.class),
                user_info, SharedPreferencesDefinition.INSTANCE, Kind.Singleton, p_user_info);
        final String ui_quale = org.koin.core.definition.BeanDefinitionKt.indexKey(ui_definition.getPrimaryType(), user_info, scopes.getRootScopeQualifier());
        final org.koin.core.instance.SingleInstanceFactory ui_factory = new org.koin.core.instance.SingleInstanceFactory<>(ui_definition);
        $this$module.saveMapping(ui_quale, ui_factory, false);
        if ($this$module.getCreatedAtStart()) {
            $this$module.getEagerInstances().add(ui_factory);
        }

        // Must stay equal to the name PreferenceStoreDefinition asks for, or AutoPlaySettings
        // cannot find its preferences.
        final org.koin.core.qualifier.StringQualifier theQualifier = org.koin.core.qualifier.QualifierKt.named("default");
        final org.koin.core.qualifier.StringQualifier theScope = scopes.getRootScopeQualifier();
        final List theParams = kotlin.collections.CollectionsKt.emptyList();
        final org.koin.core.definition.BeanDefinition theDefinition = new org.koin.core.definition.BeanDefinition<>(theScope, Reflection.getOrCreateKotlinClass(SharedPreferences.class),
                theQualifier, DefaultPreferencesDefinition.INSTANCE, Kind.Singleton, theParams);
        final String theQuale = org.koin.core.definition.BeanDefinitionKt.indexKey(theDefinition.getPrimaryType(), theQualifier, scopes.getRootScopeQualifier());
        final org.koin.core.instance.SingleInstanceFactory theFactory = new org.koin.core.instance.SingleInstanceFactory<>(theDefinition);
        $this$module.saveMapping(theQuale, theFactory, false);
        if ($this$module.getCreatedAtStart()) {
            $this$module.getEagerInstances().add(theFactory);
        }

        final org.koin.core.qualifier.StringQualifier prefScope = scopes.getRootScopeQualifier();
        final List emptyList4 = kotlin.collections.CollectionsKt.emptyList();
        final org.koin.core.definition.BeanDefinition prefDefinition = new org.koin.core.definition.BeanDefinition<>(prefScope, Reflection.getOrCreateKotlinClass(AutoPlaySettings.class),
                null, PreferenceStoreDefinition.INSTANCE, Kind.Singleton, emptyList4);
        final String prefQuale = org.koin.core.definition.BeanDefinitionKt.indexKey(prefDefinition.getPrimaryType(), null, scopes.getRootScopeQualifier());
        final org.koin.core.instance.SingleInstanceFactory prefFactory = new org.koin.core.instance.SingleInstanceFactory<>(prefDefinition);
        $this$module.saveMapping(prefQuale, prefFactory, false);
        if ($this$module.getCreatedAtStart()) {
            $this$module.getEagerInstances().add(prefFactory);
        }
    }

    /**
     * Entry point Koin's module builder calls with the module under construction; it delegates and
     * returns Unit as a unit-returning function must.
     */
    @Override public Object invoke(Object o) {
        declareDefinitions((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }

    ModuleDeclaration() {
        // Arity 1, since the builder calls it with only the module.
        super(1);
    }

    public static final ModuleDeclaration INSTANCE = new ModuleDeclaration();
}
