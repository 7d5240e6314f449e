package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Creates the NetworkUtil singleton from the Context held by the container.
 */
final class AppContextHolderDefinition extends m_2<NetworkUtil>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, NetworkUtil> {
    public static final AppContextHolderDefinition INSTANCE = new AppContextHolderDefinition();

    @Override public final NetworkUtil m(q.a.b.m.a_2 $this$single, q.a.b.j.a_2 it) {
        l_2.e($this$single, "$this$single");
        l_2.e(it, "it");
        // Fails at resolution time if no Context has been registered with the container.
        return new NetworkUtil((Context) $this$single.c(s.b(Context.class), null, null));
    }

    AppContextHolderDefinition() {
        super(2);
    }
}
