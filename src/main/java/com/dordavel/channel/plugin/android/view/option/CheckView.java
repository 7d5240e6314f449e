/*
 * Adds nothing to AppCompatCheckedTextView beyond its three constructors. The radio mark and
 * checked state come from the base class and the style it is given.
 */
package com.dordavel.channel.plugin.android.view.option;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * One option of a single choice: its label with a radio mark that shows the checked state.
 */
public class CheckView extends AppCompatCheckedTextView {

  public CheckView(Context context) {
    super(context);
  }

  public CheckView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
