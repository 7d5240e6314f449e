package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Provides the "user_info" preferences file, registered under the "user_info" qualifier.
 */
final class SharedPreferencesDefinition extends m_2<SharedPreferences>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SharedPreferences> {
    public static final SharedPreferencesDefinition INSTANCE = new SharedPreferencesDefinition();

    @Override public final SharedPreferences m(q.a.b.m.a_2 $this$single, q.a.b.j.a_2 it) {
        l_2.e($this$single, "$this$single");
        l_2.e(it, "it");
        final Context c = (Context) $this$single.c(s.b(Context.class), null, null);
        // Delegates to PreferencesModule so direct callers and injected users open the same file.
        return PreferencesModule.getUserPreferences(c);
    }

    SharedPreferencesDefinition() {
        super(2);
    }
}
