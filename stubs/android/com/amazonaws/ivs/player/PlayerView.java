/*
 * Stand-in for the IVS player's PlayerView (com.amazonaws:ivs-player), whose player core is a
 * native Android library (libplayercore.so) that can't load under Robolectric on the JVM. Only the
 * members the live-stream screen calls: a view holding one Player.
 */
package com.amazonaws.ivs.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    private final Player player = new Player();
    private boolean controlsEnabled = true;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Player getPlayer() {
        return player;
    }

    public boolean getControlsEnabled() {
        return controlsEnabled;
    }

    /**
     * Only stores the flag here; the library's view also shows or hides its playback controls with
     * it.
     */
    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }
}
