/*
 * Forwards AndroidX window-inset callbacks to a GradientHeaderCoordinatorLayout and returns the
 * insets unconsumed, so the layout can record them for its padding and gradient height.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

public final class GradientHeaderInsetsListener implements OnApplyWindowInsetsListener {
    public final GradientHeaderCoordinatorLayout layout;

    public GradientHeaderInsetsListener(GradientHeaderCoordinatorLayout layout) {
        this.layout = layout;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        this.layout.onWindowInsetsApplied(v, insets);
        return insets;
    }
}
