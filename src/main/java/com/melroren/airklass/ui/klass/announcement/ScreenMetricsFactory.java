package com.melroren.airklass.ui.klass.announcement;

import android.content.ComponentCallbacks;

import com.melroren.airklass.model.AirKlassHelper;

import n.e0.b.a_2;
import n.e0.c.s;

/**
 * Lazy initializer that resolves AirKlassHelper from the dependency container scoped to the given
 * callbacks.
 */
public final class ScreenMetricsFactory extends n.e0.c.m_2 implements a_2 {
    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = callbacks;
        q.a.b.k.a_2 definitionQualifier = qualifier;
        a_2 definitionParameters = parameters;
        // Resolved on each call; the fragment's synchronized lazy wrapper makes it run once.
        return q.a.a.a.a.a_2.a(componentCallbacks).c(s.b(AirKlassHelper.class), definitionQualifier, definitionParameters);
    }

    public ScreenMetricsFactory(ComponentCallbacks componentCallbacks, q.a.b.k.a_2 definitionQualifier, a_2 definitionParameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = definitionQualifier;
        this.parameters = definitionParameters;
    }

    private final ComponentCallbacks callbacks;

    private final q.a.b.k.a_2 qualifier;

    private final a_2 parameters;
}
