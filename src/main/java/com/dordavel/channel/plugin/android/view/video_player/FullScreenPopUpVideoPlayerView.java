/*
 * Provides a full-screen popup ExoPlayer view with a pair of volume buttons, of which only the one
 * matching the current sound state is visible. Tapping either button toggles mute, sets the player
 * volume, reports the new state to the base class and notifies the listener. setUrl forces the
 * muted state after the base class starts playback. setListener routes plain clicks to the player
 * view.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.Views;

import rx.Subscription;

public class FullScreenPopUpVideoPlayerView extends AbsPopUpVideoPlayerView {

    private OnFullScreenPopUpClickListener listener;

    /**
     * init runs after the base constructor has inflated the layout, so these lookups succeed only
     * if both button ids exist there.
     */
    private View buttonVideoVolumeOn;

    private View buttonVideoVolumeOff;

    @Nullable
    private Subscription hideControllerSubscription;

    public FullScreenPopUpVideoPlayerView(Context context) {
        super(context);

        init();
    }

    private void applyVolumeButton(final boolean isOn) {
        // Before setUrl there is no player, so only the buttons and the reported state change.
        if (exoPlayer != null) {
            exoPlayer.setVolume(isOn ? 1.0F : 0.0F);
        }

        Views.setVisibility(buttonVideoVolumeOn, isOn);
        Views.setVisibility(buttonVideoVolumeOff, !isOn);

        changeVideoVolumeState(isOn);
    }

    private void init() {
        buttonVideoVolumeOn = findViewById(R.id.ch_buttonVideoVolumeOn);
        buttonVideoVolumeOff = findViewById(R.id.ch_buttonVideoVolumeOff);

        buttonVideoVolumeOn.setOnClickListener(this::onVolumeOnClicked);
        buttonVideoVolumeOff.setOnClickListener(this::onVolumeOffClicked);
    }

    /**
     * The "on" button is visible while sound plays, so tapping it mutes; the "off" button does the
     * reverse.
     */
    private void onVolumeOnClicked(final View view) {
        applyVolumeButton(false);

        if (listener != null) {
            listener.onFullScreenPopUpClick();
        }
    }

    private void onVolumeOffClicked(final View view) {
        applyVolumeButton(true);

        if (listener != null) {
            listener.onFullScreenPopUpClick();
        }
    }

    @Override
    public void clear() {
        super.clear();

        dispose(hideControllerSubscription);
        hideControllerSubscription = null;
    }

    @Override
    public FullScreenPopUpVideoPlayerView setUrl(final String popupId, final File file) {
        super.setUrl(popupId, file);

        // The base class already set volume 0; this makes the buttons and the reported state match
        // it.
        applyVolumeButton(false);

        return this;
    }

    public FullScreenPopUpVideoPlayerView setListener(final OnClickListener onClickListener, final OnFullScreenPopUpClickListener listener) {
        // The base override sends these clicks to the player view.
        super.setOnClickListener(onClickListener);
        this.listener = listener;

        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_view_popup_fullscreen_video_player;
    }

    public FullScreenPopUpVideoPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FullScreenPopUpVideoPlayerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
}
