package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Provides the app's default preferences, registered under the "default" qualifier, separate from
 * "user_info".
 */
final class DefaultPreferencesDefinition extends m_2<SharedPreferences>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SharedPreferences> {
    public static final DefaultPreferencesDefinition INSTANCE = new DefaultPreferencesDefinition();

    @Override public final SharedPreferences m(q.a.b.m.a_2 $this$single, q.a.b.j.a_2 it) {
        l_2.e($this$single, "$this$single");
        l_2.e(it, "it");
        // Needs a Context registered in the container; the default file is the one
        // androidx.preference screens write to.
        return PreferenceManager.getDefaultSharedPreferences((Context) $this$single.c(s.b(Context.class), null, null));
    }

    DefaultPreferencesDefinition() {
        super(2);
    }
}
