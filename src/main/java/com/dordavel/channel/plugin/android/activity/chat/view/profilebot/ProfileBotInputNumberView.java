/*
 * Numeric input row for a profile bot: the typed text is parsed with ParseUtils.parseNumber when
 * read, and restore runs incoming values through the same parse before showing them. restore()
 * also applies a FetchState: it hides the submit button behind a spinner, locks the field while
 * loading and turns the icon and border orange on failure. Focus changes recolour the border from
 * the saved state and set the shared ProfileBotStore focus flag.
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
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.ChBorderLayout;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

public class ProfileBotInputNumberView extends BaseProfileBotInputView {
  private ChBorderLayout borderLayout;
  private View button;
  /**
   * Last state given to restore; resolveBorder reads it on every focus change.
   */
  private FetchState fetchState = FetchState.COMPLETE;
  private WatchedEditText editText;
  private AppCompatImageView imageSubmit;
  private View progressView;

  public ProfileBotInputNumberView(Context context) {
    super(context);
  }
  public ProfileBotInputNumberView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public ProfileBotInputNumberView(Context context, AttributeSet attrs, int defStyle) {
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
    return R.layout.ch_view_profile_bot_input_number;
  }

  @Override public Object getValue() {
    // The null check covers calls made before initView; empty or unparseable text returns null
    // rather than the raw string.
    if(editText != null){
      Object numberValue = ParseUtils.parseNumber(editText.getString());
      if(numberValue != null) return numberValue;
    }
    return null;
  }

  @Override @Initializer public void initView(View rootView) {
    borderLayout = rootView.findViewById(R.id.ch_rootProfileBotInputNumberView);
    editText = rootView.findViewById(R.id.ch_editProfileBotInputNumber);
    progressView = rootView.findViewById(R.id.ch_progressProfileBotInputNumber);
    button = rootView.findViewById(R.id.ch_buttonProfileBotInputNumber);
    imageSubmit = rootView.findViewById(R.id.ch_imageProfileBotInputNumberSubmit);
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

    // The value is turned into a string and parsed, so the field shows the parsed number's
    // toString rather than the raw value; a value that does not parse clears the field.
    Object number = ParseUtils.parseNumber(value != null ? value.toString() : null);
    if(number != null){
      editText.setText(number.toString());
      // Moves the caret to the end of the restored text.
      editText.setSelection(editText.getString().length());
    } else {
      editText.setText(null);
    }
  }
  //==endregion
}
