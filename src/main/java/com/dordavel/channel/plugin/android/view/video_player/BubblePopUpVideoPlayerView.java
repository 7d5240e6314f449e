/*
 * Provides the bubble-sized popup ExoPlayer view. It supplies its own layout and narrows setUrl's
 * return type so chained calls keep this class; playback behaviour is inherited.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;

public class BubblePopUpVideoPlayerView extends AbsPopUpVideoPlayerView {

    public BubblePopUpVideoPlayerView(Context context) {
        super(context);
    }

    @Override
    public BubblePopUpVideoPlayerView setUrl(final String popupId, final File file) {
        // The base result is this same object, so it is ignored.
        super.setUrl(popupId, file);

        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_view_popup_bubble_video_player;
    }

    public BubblePopUpVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubblePopUpVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
