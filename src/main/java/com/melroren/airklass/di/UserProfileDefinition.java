package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;

/**
 * Exposes the existing AirKlassHelper instance through the container rather than creating a new
 * one.
 */
final class UserProfileDefinition extends m_2<AirKlassHelper>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, AirKlassHelper> {
    public static final UserProfileDefinition INSTANCE = new UserProfileDefinition();

    @Override public final AirKlassHelper m(q.a.b.m.a_2 $this$single, q.a.b.j.a_2 it) {
        l_2.e($this$single, "$this$single");
        l_2.e(it, "it");
        // The container keeps whatever getInstance returns, so this definition does not create a
        // second instance.
        return AirKlassHelper.getInstance();
    }

    UserProfileDefinition() {
        super(2);
    }
}
