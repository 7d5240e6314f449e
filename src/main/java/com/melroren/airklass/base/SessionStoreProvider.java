package com.melroren.airklass.base;

import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.a_2;

import q.a.b.c.b;

/**
 * Lazy supplier that resolves NetworkUtil from the scope of the component when it has one, else
 * from the root scope.
 */
public final class SessionStoreProvider extends n.e0.c.m_2 implements a_2
{
    final q.a.b.c.a_2 component;
    final q.a.b.k.a_2 qualifier;
    final a_2 parameters;

    @Override
    public final Object b() {
        q.a.b.c.a_2 owner = component;
        q.a.b.k.a_2 qualifierValue = qualifier;
        a_2 parametersValue = parameters;
        return (owner instanceof b ? ((b) owner).z() : owner.getKoin().e().b()).c(n.e0.c.s.b(NetworkUtil.class), qualifierValue, parametersValue);
    }

    public SessionStoreProvider(q.a.b.c.a_2 component, q.a.b.k.a_2 qualifier, a_2 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
