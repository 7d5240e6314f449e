/*
 * A Kotlin Function1 over one View that does nothing beyond rejecting null and returning Unit, so
 * it serves as a click listener with no effect.
 */
package com.melroren.airklass.util;

import android.view.View;

import kotlin.Unit;

final class NoOpViewListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpViewListener INSTANCE = new NoOpViewListener();

    @Override
    public Object invoke(Object p1) {
        // Throws ClassCastException for an argument that is not a View.
        this.ignoreClick((View)p1);
        return Unit.INSTANCE;
    }

    public final void ignoreClick(View it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
    }

    NoOpViewListener() {
        super(1);
    }
}
