/*
 * Base for a profile bot question input: every constructor inflates the subclass layout into this
 * view and hands it to the subclass, and submit() forwards the current value to the one registered
 * listener.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.profilebot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.enumerate.FetchState;

import rx.functions.Action1;

/**
 * Input of one profile bot question inside the chat list. The subclass layout is inflated and
 * handed to initView() while constructing; submit() hands a non-null value to the submit listener.
 */
public abstract class BaseProfileBotInputView extends FrameLayout {

  private Action1<Object> onSubmitListener;

  public BaseProfileBotInputView(Context context) {
    super(context);
    init(context);
  }

  public BaseProfileBotInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BaseProfileBotInputView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Inflating with attachToRoot true returns this view itself, so initView receives the
   * FrameLayout holding the inflated children. It runs inside the superclass constructor, before
   * subclass field initializers, so a subclass field with an initializer is reset after initView
   * assigns it.
   */
  private void init(Context context) {
    initView(LayoutInflater.from(context).inflate(getLayoutId(), this, true));
  }

  public abstract int getLayoutId();

  public abstract void initView(View rootView);

  public abstract Object getValue();

  public abstract void focus();

  /**
   * Shows the value typed so far and the state of the last submit.
   */
  public abstract void restore(Object value, FetchState fetchState);

  public void setOnSubmitListener(Action1<Object> onSubmitListener) {
    this.onSubmitListener = onSubmitListener;
  }

  /**
   * Called when the row is reused for another item; the old item's listener is dropped.
   */
  public void onRecycled() {
    onSubmitListener = null;
  }

  protected void submit() {
    Object value = getValue();
    // A null value or no listener, for example after onRecycled, makes the submit do nothing.
    if (value != null && onSubmitListener != null) {
      onSubmitListener.call(value);
    }
  }
}
