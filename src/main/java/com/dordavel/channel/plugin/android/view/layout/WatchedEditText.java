/*
 * Every constructor installs a TextWatcher once, and only afterTextChanged is forwarded to a
 * single Action1 listener. Setting the listener reports the current text right away, so the
 * listener starts in step with the field.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import rx.functions.Action1;

/**
 * Edit text that reports its text after every change.
 */
public class WatchedEditText extends AppCompatEditText {

  private Action1<String> watchedTextChangedListener;

  public WatchedEditText(Context context) {
    super(context);
    init();
  }

  public WatchedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public WatchedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Before a listener is set, changes are ignored; setting a new listener replaces the old
        // one.
        if (watchedTextChangedListener != null) {
          watchedTextChangedListener.call(s.toString());
        }
      }
    });
  }

  public String getString() {
    // Falls back to empty text when the editable is null, so callers never get null.
    return getText() != null ? getText().toString() : "";
  }

  public void setWatchedTextChangedListener(Action1<String> listener) {
    this.watchedTextChangedListener = listener;
    // The immediate call means the listener's first value arrives before any user edit.
    listener.call(getString());
  }
}
