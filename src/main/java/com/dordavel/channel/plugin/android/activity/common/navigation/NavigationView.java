/*
 * Custom top bar view: all three constructors inflate the same layout and look up the title and
 * action container, so setTitle and addAction work right after construction.
 */
package com.dordavel.channel.plugin.android.activity.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;

/**
 * Top bar of a plugin screen: a back button that closes the screen, a title and text actions at
 * the end.
 */
public class NavigationView extends FrameLayout {

  private TextView textTitle;
  private ViewGroup layoutActions;

  public NavigationView(Context context) {
    super(context);
    init(context);
  }

  public NavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Initializer
  private void init(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_navigation, this, true);
    textTitle = view.findViewById(R.id.ch_textNavigationTitle);
    layoutActions = view.findViewById(R.id.ch_layoutNavigationActions);
    // Back goes through Activity.onBackPressed so the screen's own back handling runs; when the
    // context is not an Activity, such as a wrapped context, the tap does nothing.
    view.findViewById(R.id.ch_buttonNavigationBack).setOnClickListener(v -> {
      if (getContext() instanceof Activity) {
        ((Activity) getContext()).onBackPressed();
      }
    });
  }

  public void setTitle(String title) {
    textTitle.setText(title);
  }

  public void addAction(String text, OnClickListener listener) {
    // Inflated with attachToRoot false so the layout params come from the action container, then
    // added explicitly; actions pile up in call order and none are removed here.
    TextView action = (TextView) LayoutInflater.from(getContext())
        .inflate(R.layout.ch_plugin_view_navigation_action, layoutActions, false);
    action.setText(text);
    action.setOnClickListener(listener);
    layoutActions.addView(action);
  }
}
