/*
 * Shows a tappable channel watermark whose visibility and link follow the current channel. When
 * attached while visible, it subscribes to channel updates. Each update hides the watermark for
 * white-label channels and rebuilds the link from the current language and the channel's name and
 * id. Detaching releases the subscription, and a tap opens the link through IntentUtils once a
 * link has been built.
 */
package com.dordavel.channel.plugin.android.activity.common.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.selector.ChannelSelector;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.dordavel.channel.plugin.android.util.Views;

public class ChannelWatermarkView extends FrameLayout {

  private Context context;
  private View root;
  private View borderView;
  private Binder binder;
  private String link;

  public ChannelWatermarkView(Context context) {
    super(context);
    init(context);
  }

  public ChannelWatermarkView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ChannelWatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Initializer
  private void init(Context context) {
    this.context = context;
    root = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_channel_watermark, this, true);
    borderView = root.findViewById(R.id.ch_viewWatermarkBorder);
    // The color value 0 is fully transparent, which clears any background set by the inflated
    // layout.
    root.setBackgroundColor(0);
    root.setOnClickListener(v -> openLink(v));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The subscription is made only if the view is already visible when it is attached.
    if (this.getVisibility() == View.VISIBLE) {
      binder = ChannelSelector.bindChannel(this::updateWatermark);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (binder != null) {
      binder.unbind();
    }
  }

  private void openLink(View view) {
    // Until the first channel update arrives the link is null, so taps do nothing.
    if (link != null) {
      IntentUtils.setUrl(context, link).startActivity();
    }
  }

  public void setBorderVisibility(boolean visibility) {
    // INVISIBLE is used instead of GONE, so the border keeps its space and the layout does not
    // shift.
    borderView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
  }

  private void updateWatermark(Channel channel) {
    Views.setVisibility(root, !channel.isWhiteLabelFeature());
    link = String.format("https://vendor.example/%s/?utm_source=%s&utm_medium=plugin&utm_campaign=android&utm_content=%s&utm_channel_id=%s",
        SettingsStore.get().language.get().toString(), "plugin_watermark", channel.getName(), channel.getId());
  }
}
