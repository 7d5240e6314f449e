package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import n.e0.b.l_2;
import n.e0.c.m_2;
import n.e0.c.s;
import n.x;

import q.a.b.e.d;

/**
 * Registers five singletons: AirKlassHelper, NetworkUtil, two SharedPreferences told apart by
 * qualifier, and AutoPlaySettings.
 */
final class ModuleDeclaration extends m_2 implements l_2 {
    public final void declareDefinitions(q.a.b.i.a_2 $this$module) {
        n.e0.c.l_2.e($this$module, "$this$module");
        final q.a.b.l.c.a_2 scopes = q.a.b.l.c.e;

        // AirKlassHelper.getInstance()
        final q.a.b.k.c qualifier = scopes.a();
        final List params = n.z.l_2.g();
        final q.a.b.e.a_2 definition = new q.a.b.e.a_2<>(qualifier, s.b(AirKlassHelper.class),
                null, UserProfileDefinition.INSTANCE, d.Singleton, params);
        // The key combines type, qualifier and scope, so the two SharedPreferences entries below
        // do not collide only because their qualifiers differ.
        final String quale = q.a.b.e.b.a(definition.b(), null, scopes.a());
        final q.a.b.g.d factory = new q.a.b.g.d<>(definition);
        q.a.b.i.a_2.f($this$module, quale, factory, false, 4, null);
        // Definitions are also kept in the module's own list when the flag from a() is set.
        if ($this$module.a()) {
            $this$module.b().add(factory);
        }

        final q.a.b.k.c holder = scopes.a();
        final List p_holder = n.z.l_2.g();
        final q.a.b.e.a_2 h_definition = new q.a.b.e.a_2<>(holder, s.b(NetworkUtil.class),
                null, AppContextHolderDefinition.INSTANCE, d.Singleton, p_holder);
        final String h_quale = q.a.b.e.b.a(h_definition.b(), null, scopes.a());
        final q.a.b.g.d h_factory = new q.a.b.g.d<>(h_definition);
        q.a.b.i.a_2.f($this$module, h_quale, h_factory, false, 4, null);
        if ($this$module.a()) {
            $this$module.b().add(h_factory);
        }

        // The qualifier "user_info" must match the name used to look this instance up; the
        // unqualified SharedPreferences type alone is not registered.
        final q.a.b.k.c user_info = q.a.b.k.b.b("user_info");
        final q.a.b.k.c ui_scope = scopes.a();
        final List p_user_info = n.z.l_2.g();
        final q.a.b.e.a_2 ui_definition = new q.a.b.e.a_2<>(ui_scope, s.b(SharedPreferences.class),
                user_info, SharedPreferencesDefinition.INSTANCE, d.Singleton, p_user_info);
        final String ui_quale = q.a.b.e.b.a(ui_definition.b(), user_info, scopes.a());
        final q.a.b.g.d ui_factory = new q.a.b.g.d<>(ui_definition);
        q.a.b.i.a_2.f($this$module, ui_quale, ui_factory, false, 4, null);
        if ($this$module.a()) {
            $this$module.b().add(ui_factory);
        }

        // PreferenceStoreDefinition resolves this entry by the qualifier "default"; renaming it
        // here breaks that lookup.
        final q.a.b.k.c theQualifier = q.a.b.k.b.b("default");
        final q.a.b.k.c theScope = scopes.a();
        final List theParams = n.z.l_2.g();
        final q.a.b.e.a_2 theDefinition = new q.a.b.e.a_2<>(theScope, s.b(SharedPreferences.class),
                theQualifier, DefaultPreferencesDefinition.INSTANCE, d.Singleton, theParams);
        final String theQuale = q.a.b.e.b.a(theDefinition.b(), theQualifier, scopes.a());
        final q.a.b.g.d theFactory = new q.a.b.g.d<>(theDefinition);
        q.a.b.i.a_2.f($this$module, theQuale, theFactory, false, 4, null);
        if ($this$module.a()) {
            $this$module.b().add(theFactory);
        }

        // Registered after the "default" preferences, although lookups happen lazily when the
        // singleton is first requested.
        final q.a.b.k.c prefScope = scopes.a();
        final List emptyList4 = n.z.l_2.g();
        final q.a.b.e.a_2 prefDefinition = new q.a.b.e.a_2<>(prefScope, s.b(AutoPlaySettings.class),
                null, PreferenceStoreDefinition.INSTANCE, d.Singleton, emptyList4);
        final String prefQuale = q.a.b.e.b.a(prefDefinition.b(), null, scopes.a());
        final q.a.b.g.d prefFactory = new q.a.b.g.d<>(prefDefinition);
        q.a.b.i.a_2.f($this$module, prefQuale, prefFactory, false, 4, null);
        if ($this$module.a()) {
            $this$module.b().add(prefFactory);
        }
    }

    @Override public Object f(Object o) {
        declareDefinitions((q.a.b.i.a_2) o);
        // Returns the unit value expected by the one-argument function interface.
        return x.a;
    }

    ModuleDeclaration() {
        super(1);
    }

    public static final ModuleDeclaration INSTANCE = new ModuleDeclaration();
}
