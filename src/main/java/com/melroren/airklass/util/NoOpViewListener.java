package com.melroren.airklass.util;

import android.view.View;

import n.x;

/**
 * A one-argument function object that takes a View, checks that it is non-null and otherwise
 * ignores it.
 */
final class NoOpViewListener extends n.e0.c.m_2 implements n.e0.b.l_2 {
    public static final NoOpViewListener INSTANCE = new NoOpViewListener();

    @Override
    public Object f(Object p1) {
        this.ignoreClick((View)p1);
        return x.a;
    }

    public final void ignoreClick(View it) {
        n.e0.c.l_2.e(it, "it");
    }

    NoOpViewListener() {
        super(1);
    }
}
