/*
 * Free-text input row for a profile bot: the value is the text as typed, and an empty field counts
 * as no value. restore() applies a FetchState: it swaps the submit button for a spinner and locks
 * the field while loading, and turns the icon and border orange on failure. Focus changes recolour
 * the border from the saved state and set the shared ProfileBotStore focus flag.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.profilebot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.ChBorderLayout;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

public class ProfileBotInputStringView extends BaseProfileBotInputView {
  private ChBorderLayout borderLayout;
  private View button;
  /**
   * Last state given to restore; resolveBorder reads it on every focus change.
   */
  private FetchState fetchState = FetchState.COMPLETE;
  private WatchedEditText editText;
  private AppCompatImageView imageSubmit;
  private View progressView;

  public ProfileBotInputStringView(Context context) {
    super(context);
  }
  public ProfileBotInputStringView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public ProfileBotInputStringView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void onEditFocusChanged(View view, boolean hasFocus){
    resolveBorder(hasFocus);
    // The shared store flag is set on both gaining and losing focus.
    ProfileBotStore.get().requestFocus.set(true);
  }

  private void onSubmitClicked(View view){
    submit();
  }

  private void resolveBorder(boolean hasFocus){
    // The FAILED state wins over focus and keeps the border orange.
    if(fetchState == FetchState.FAILED){
      borderLayout.setBorderColor(ResUtils.getColor(R.color.ch_orange400));
    } else {
      borderLayout.setBorderColor(ResUtils.getColor(hasFocus ? R.color.ch_cobalt400 : R.color.ch_grey300));
    }
  }

  //==region Override methods
  @Override public void focus() {
    editText.requestFocus();
  }

  @Override public int getLayoutId() {
    return R.layout.ch_view_profile_bot_input_string;
  }

  @Override public Object getValue() {
    // Empty text returns null, so a blank field reads the same as no answer; the text is not
    // trimmed, so whitespace alone is returned as typed.
    if(editText == null || editText.getString().isEmpty()) return null;
    return editText.getString();
  }

  @Override @Initializer public void initView(View rootView) {
    borderLayout = rootView.findViewById(R.id.ch_rootProfileBotInputStringView);
    editText = rootView.findViewById(R.id.ch_editProfileBotInputString);
    progressView = rootView.findViewById(R.id.ch_progressProfileBotInputString);
    button = rootView.findViewById(R.id.ch_buttonProfileBotInputString);
    imageSubmit = rootView.findViewById(R.id.ch_imageProfileBotInputStringSubmit);
    editText.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus));
    button.setOnClickListener(view -> onSubmitClicked(view));
  }

  @Override
  public void restore(Object value, FetchState fetchState) {
    this.fetchState = fetchState;
    Views.setVisibility(progressView, fetchState == FetchState.LOADING);
    Views.setVisibility(button, fetchState != FetchState.LOADING);
    editText.setEnabled(fetchState != FetchState.LOADING);
    imageSubmit.setColorFilter(ResUtils.getColor(fetchState == FetchState.FAILED ?
      R.color.ch_orange400 : R.color.ch_cobalt400));
    // Re-evaluates the border with the current focus, because the state may have changed with no
    // focus event.
    resolveBorder(editText.hasFocus());

    // Any non-null value is shown through toString, and the caret is moved to its end; null clears
    // the field.
    if(value != null){
      editText.setText(value.toString());
      editText.setSelection(editText.getString().length());
    } else {
      editText.setText(null);
    }
  }
  //==endregion
}
