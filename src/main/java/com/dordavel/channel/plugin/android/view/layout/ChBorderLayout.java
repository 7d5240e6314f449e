/*
 * A frame whose background is a single GradientDrawable: a white fill and 8 dp corners, with a
 * stroke added only once setBorderColor() is called.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.util.Utils;

/**
 * Frame with a rounded 1 dp border whose color can be changed.
 */
public class ChBorderLayout extends FrameLayout {

  /**
   * Kept as a field so setBorderColor() changes the same drawable that was set as the background.
   */
  private final GradientDrawable border = new GradientDrawable();

  public ChBorderLayout(Context context) {
    super(context);
    init();
  }

  public ChBorderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ChBorderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    border.setColor(Color.WHITE);
    border.setCornerRadius(Utils.dpToPx(8));
    setBackground(border);
  }

  public void setBorderColor(int color) {
    // The width is cut to whole pixels, so 1 dp at density 2.625 gives 2 px.
    border.setStroke((int) Utils.dpToPx(1), color);
  }
}
