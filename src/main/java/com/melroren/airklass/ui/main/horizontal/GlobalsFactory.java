package com.melroren.airklass.ui.main.horizontal;

import android.content.ComponentCallbacks;

import com.melroren.airklass.model.AirKlassHelper;

import n.e0.b.a_2;
import n.e0.c.m_2;
import n.e0.c.s;

// Resolves the helper from Koin for the owning component when the lazy value is first read.
public final class GlobalsFactory extends m_2 implements a_2 {
  public GlobalsFactory(ComponentCallbacks owner, q.a.b.k.a_2 qualifier, a_2 parameters
  ) {
    super(0);
    this.owner = owner;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }

  @Override
  public final Object b() {
    ComponentCallbacks owner = this.owner;
    q.a.b.k.a_2 qualifier = this.qualifier;
    a_2 parameters = this.parameters;
    return q.a.a.a.a.a_2.a(owner).c(s.b(AirKlassHelper.class), qualifier, parameters);
  }

  final ComponentCallbacks owner;
  final q.a.b.k.a_2 qualifier;
  final a_2 parameters;
}
