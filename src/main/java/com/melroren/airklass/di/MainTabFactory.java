package com.melroren.airklass.di;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.ui.main.adapter.SettingsFlag;
import com.melroren.airklass.ui.main.adapter.SettingsFlagImpl;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the settings flag object around the shared auto-play settings.
 */
final class MainTabFactory extends m_2<SettingsFlag>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SettingsFlag> {
    public static final MainTabFactory INSTANCE = new MainTabFactory();

    MainTabFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final SettingsFlag m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "it");
        // Caller parameters are ignored; only the scope supplies the dependency.
        return new SettingsFlagImpl((AutoPlaySettings) scope.c(s.b(AutoPlaySettings.class), null, null));
    }
}
