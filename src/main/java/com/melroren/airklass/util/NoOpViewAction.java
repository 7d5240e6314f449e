/*
 * A Kotlin Function1 over one View that only checks that the View is not null and returns Unit, so
 * it serves as a click action with no effect.
 */
package com.melroren.airklass.util;

import android.view.View;

import kotlin.Unit;

final class NoOpViewAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpViewAction INSTANCE = new NoOpViewAction();

    @Override
    public Object invoke(Object p1) {
        // Throws ClassCastException for an argument that is not a View.
        this.ignoreClick((View)p1);
        return Unit.INSTANCE;
    }

    public final void ignoreClick(View it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
    }

    NoOpViewAction() {
        super(1);
    }
}
