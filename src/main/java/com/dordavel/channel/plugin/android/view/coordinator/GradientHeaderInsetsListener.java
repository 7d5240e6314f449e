package com.dordavel.channel.plugin.android.view.coordinator;

import android.view.View;

import g.h.p.h0;
import g.h.p.t;

/**
 * Forwards window insets to the layout and returns them unchanged, so they are not consumed.
 */
public final class GradientHeaderInsetsListener implements t {
    public final GradientHeaderCoordinatorLayout layout;

    public GradientHeaderInsetsListener(GradientHeaderCoordinatorLayout layout) {
        this.layout = layout;
    }

    @Override
    public final h0 a(View v, h0 insets) {
        this.layout.onWindowInsetsApplied(v, insets);
        return insets;
    }
}
