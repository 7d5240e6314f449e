/*
 * Provides the bubble-sized popup YouTube player. It only supplies the layout, which must contain
 * the player, progress bar and click-cover ids that the base class looks up.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.R;

public class BubblePopUpYouTubeVideoPlayerView extends AbsPopUpYouTubeVideoPlayerView {

    public BubblePopUpYouTubeVideoPlayerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_view_popup_bubble_youtube_video_player;
    }

    public BubblePopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubblePopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
