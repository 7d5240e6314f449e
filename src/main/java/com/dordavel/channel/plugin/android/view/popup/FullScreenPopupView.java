/*
 * Shows a Message as a full-screen popup. Body text is capped at 8 lines, or 4 when an attachment
 * is shown, and the media view's aspect ratio is kept between 1:1 and 16:9. Each call to show
 * reports a marketing view event. A click reported by the media thumbnail is sent as a marketing
 * click. A primary file that cannot be previewed is listed in the file row instead.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.MarketingAction;
import com.dordavel.channel.plugin.android.model.entity.Previewable;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.view.media_thumbnail.FullScreenPopUpMediaThumbnailView;

import java.util.Locale;

public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getDefaultTextMaxLine() {
        return 8;
    }

    @Override
    protected int getAttachmentTextMaxLine() {
        return 4;
    }

    public FullScreenPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_plugin_view_push_full_screen;
    }

    @Override
    protected void init(final Context context) {
        // The cast assumes the layout's media view is a FullScreenPopUpMediaThumbnailView; any
        // other type throws ClassCastException here.
        super.init(context);

        ((FullScreenPopUpMediaThumbnailView) viewPopUpMedia)
                .setOnFullScreenPopUpClickListener(() -> sendMarketingClick());
    }

    @Override
    public void resetView() {
        super.resetView();
    }

    @Override
    protected void setMediaSize(final Previewable previewable) {
        // A zero height would make the rate infinite or NaN, so the previous dimension ratio is
        // kept instead.
        if (previewable.getHeight() != 0) {
            final ConstraintLayout.LayoutParams lp
                    = ((ConstraintLayout.LayoutParams) viewPopUpMedia.getLayoutParams());

            // Worked cases: 800x1200 gives 0.67, below 1, so "1:1". 3000x1000 gives 3.0, above
            // 1.78, so "16:9". 1920x1080 gives exactly 16/9, which is not greater than maxRate, so
            // it becomes "1920:1080".
            float rate = previewable.getWidth() / (float) previewable.getHeight();
            float minRate = 1.0f;
            float maxRate = 16.0f/9.0f;
            if (rate < minRate) {
                lp.dimensionRatio = "1:1";
            } else if (rate > maxRate) {
                lp.dimensionRatio = "16:9";
            } else {
                lp.dimensionRatio = String.format(Locale.ENGLISH,
                        "%d:%d", previewable.getWidth(), previewable.getHeight());
            }
        }
    }

    @Override
    public void show(final Message item) {
        super.show(item);

        // This runs after super.show, and on every show call, so showing the same message twice
        // sends two view events.
        MarketingAction.sendViewEvent(item.getMarketing());

        final File primaryFile = item.getPrimaryFile();
        // Previewable files are presented by the media view. The row shows the non-previewable
        // primary file together with the total file count.
        if (primaryFile != null && !primaryFile.isPreviewable()) {
            viewFileRow.setVisibility(View.VISIBLE);
            viewFileRow.setFile(primaryFile, item.getFiles().size());
        }
    }

    private void sendMarketingClick() {
        // Clicks that arrive before any message has been shown are dropped.
        if (item != null) {
            MarketingAction.sendClickEvent(item.getMarketing(), null);
        }
    }
}
