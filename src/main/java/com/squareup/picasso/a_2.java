/*
 * An abstract base that holds one request's settings: a t, a w request, the target (held weakly),
 * memory and network policies, an error resource and drawable, a key, a tag and a fade flag.
 * Subclasses supply b for a delivered Bitmap and c for a failure.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class a_2<T> {

  final t a;
  final w b;
  final WeakReference<T> c;
  final boolean d;
  final int e;
  final int f;
  final int g;
  final Drawable h;
  final String i;
  final Object j;

  boolean l;
  boolean k;

  a_2(t picasso, T target, w request, int memoryPolicy, int networkPolicy,
      int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
    this.a = picasso;
    this.b = request;
    // The a_3 reference is registered on picasso.k's queue and keeps a link back to this object.
    // Once the target is collected, the queued reference therefore identifies which object lost
    // its target.
    this.c = target == null ? null : new a_3<>(this, target, picasso.k);
    this.e = memoryPolicy;
    this.f = networkPolicy;
    this.d = noFade;
    this.g = errorResId;
    this.h = errorDrawable;
    this.i = key;
    // A null tag makes this object its own tag.
    this.j = (tag != null ? tag : this);
  }

  abstract void b(Bitmap result, t.e from);

  abstract void c(Exception e);

  /**
   * Only sets the flag l, which l() reports.
   */
  void a() {
    l = true;
  }

  String d() {
    return i;
  }

  Object j() {
    return j;
  }

  /**
   * Returns null when there was no target or the target has been collected.
   */
  T k() {
    return c == null ? null : c.get();
  }

  int e() {
    return e;
  }

  int f() {
    return f;
  }

  t g() {
    return a;
  }

  t.f_2 h() {
    return b.t_2;
  }

  w i() {
    return b;
  }

  boolean l() {
    return l;
  }

  boolean m() {
    return k;
  }

  static class a_3<M> extends WeakReference<M> {
    final a_2 a;

    a_3(a_2 action, M referent, ReferenceQueue<? super M> q) {
      super(referent, q);
      this.a = action;
    }
  }
}
