package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.settings.repository.SharedPreferencesAutoPlaySettings;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Creates the AutoPlaySettings singleton backed by the default preferences.
 */
final class PreferenceStoreDefinition extends m_2<AutoPlaySettings>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, AutoPlaySettings> {
    public static final PreferenceStoreDefinition INSTANCE = new PreferenceStoreDefinition();

    @Override public final AutoPlaySettings m(q.a.b.m.a_2 $this$single, q.a.b.j.a_2 it) {
        l_2.e($this$single, "$this$single");
        l_2.e(it, "it");
        // Asks for the "default" qualifier explicitly; without it, the lookup would not match
        // either registered SharedPreferences entry.
        SharedPreferences preferences = (SharedPreferences) $this$single.c(
                s.b(SharedPreferences.class), q.a.b.k.b.b("default"), null);
        return new SharedPreferencesAutoPlaySettings(preferences);
    }

    PreferenceStoreDefinition() {
        super(2);
    }
}
