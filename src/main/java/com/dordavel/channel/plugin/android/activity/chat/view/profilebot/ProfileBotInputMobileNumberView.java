/*
 * Mobile-number input row for a profile bot: the user picks a calling code from a country dialog
 * and types the rest, and getValue joins both parts. The country list is read from the
 * CountryStore cache, or fetched once over the network while the host activity shows a progress
 * indicator. restore() applies a FetchState and a stored value, and saves that state so later
 * focus changes colour the border to match. onRecycled closes the dialog, cancels a pending fetch
 * and hides progress, so none of them outlive the row.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.profilebot;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.CountryAction;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.model.MobileNumber;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.CountryStore;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.dialog.CountryCodeDialog;
import com.dordavel.channel.plugin.android.view.layout.ChBorderLayout;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

import rx.Subscription;

import java.util.List;
import java.util.Locale;

public class ProfileBotInputMobileNumberView extends BaseProfileBotInputView {
  private ChBorderLayout borderLayout;
  private View buttonSelectCountry;
  private View buttonSubmit;
  /**
   * Calling code as a plain integer without the plus sign; it is set by restore or by a country
   * pick, and getValue returns null while it is null.
   */
  private Integer countryCode;
  /**
   * Kept so onRecycled can dismiss the country dialog if the row is recycled while the dialog is
   * open.
   */
  private Dialog dialog;
  /**
   * Last state given to restore; it starts as COMPLETE so resolveBorder has a state to read before
   * the first restore.
   */
  private FetchState fetchState = FetchState.COMPLETE;
  private WatchedEditText editText;
  private AppCompatImageView imageSubmit;
  private View progressView;
  /**
   * Pending country fetch, kept so onRecycled can unsubscribe from it.
   */
  private Subscription subscription;
  private TextView textSelectedCountry;

  public ProfileBotInputMobileNumberView(Context context) {
    super(context);
  }
  public ProfileBotInputMobileNumberView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public ProfileBotInputMobileNumberView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  //==region Private listeners
  private void onEditFocusChanged(View view, boolean hasFocus){
    resolveBorder(hasFocus);
    // The shared store flag is set on every focus change, whether focus is gained or lost.
    ProfileBotStore.get().requestFocus.set(true);
  }

  private void onSelectCountryClicked(View view){
    requestCountrySelector();
  }

  private void onSubmitClicked(View view){
    submit();
  }
  //==endregion

  //==region Private Methods
  private void onCountrySelected(int position, String country){
    try {
      // Example: picking "82" sets countryCode to 82 and the label to "+82"; text that does not
      // parse as an int is ignored, and the previous code and label stay.
      countryCode = Integer.parseInt(country);
      textSelectedCountry.setText(String.format("+%s", country));
    } catch (Exception ignored){}
  }

  private void hideProgress(){
    if(getContext() instanceof BaseActivity2){
      ((BaseActivity2) getContext()).hideProgress();
    }
  }

  private void openCountrySelector(List<Country> countries){
    dialog = new CountryCodeDialog(getContext(), countries,
      (position, countryCode) -> onCountrySelected(position, countryCode)).show();
  }

  private void requestCountrySelector(){
    // A null list means nothing is cached yet, so a fetch is started; a cached list opens the
    // dialog at once.
    List<Country> countries = CountryStore.get().countries.get();

    if(countries == null){
      showProgress(ResUtils.getString(getContext(), "ch.loading_information"));
      subscription = CountryAction.fetchCountries(new RestSubscriber<List<Country>>() {
        @Override
        public void onSuccess(List<Country> countries) {
          hideProgress();
          // Caches the result so later taps skip the network; an empty list is cached but no
          // dialog opens.
          CountryStore.get().countries.set(countries);
          if(countries.size() > 0) openCountrySelector(countries);
        }

        @Override
        public void onError(RetrofitException e) {
          // Only the progress indicator is cleared on error; the cache stays null, so the next tap
          // fetches again.
          hideProgress();
        }
      });
    } else {
      openCountrySelector(countries);
    }
  }

  private void resolveBorder(boolean hasFocus){
    // The FAILED state wins over focus: the border stays orange whether or not the field has
    // focus.
    if(fetchState == FetchState.FAILED){
      borderLayout.setBorderColor(ResUtils.getColor(R.color.ch_orange400));
    } else {
      borderLayout.setBorderColor(ResUtils
        .getColor(hasFocus ? R.color.ch_cobalt400 : R.color.ch_grey300));
    }
  }

  private void showProgress(String message){
    // Progress is shown only when the host context is a BaseActivity2; otherwise nothing is shown.
    if(getContext() instanceof BaseActivity2){
      ((BaseActivity2) getContext()).showProgress(message);
    }
  }
  //==endregion

  //==region Override methods
  @Override public void focus() {
    editText.requestFocus();
  }

  @Override public int getLayoutId() {
    return R.layout.ch_view_profile_bot_input_mobile_number;
  }

  @Override public Object getValue() {
    // Both parts are required. Example: code 82 and digits "1012345678" give "+821012345678";
    // Locale.US keeps the digits ASCII.
    if(countryCode == null || editText.getString().isEmpty()) return null;
    return String.format(Locale.US, "+%d%s", countryCode, editText.getString());
  }

  @Override @Initializer public void initView(View rootView) {
    borderLayout = rootView.findViewById(R.id.ch_rootProfileBotInputMobileNumberView);
    buttonSelectCountry = rootView.findViewById(R.id.ch_buttonProfileBotInputMobileNumberSelectCountry);
    textSelectedCountry = rootView.findViewById(R.id.textProfileBotInputMobileNumberSelectCountry);
    editText = rootView.findViewById(R.id.ch_editProfileBotInputMobileNumber);
    progressView = rootView.findViewById(R.id.ch_progressProfileBotInputMobileNumber);
    buttonSubmit = rootView.findViewById(R.id.ch_buttonProfileBotInputMobileNumber);
    imageSubmit = rootView.findViewById(R.id.ch_imageProfileBotInputMobileNumberSubmit);
    editText.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus));
    buttonSelectCountry.setOnClickListener(view -> onSelectCountryClicked(view));
    buttonSubmit.setOnClickListener(view -> onSubmitClicked(view));
  }

  @Override public void onRecycled() {
    super.onRecycled();
    // Runs first so a loading indicator started by requestCountrySelector is hidden when the row
    // is recycled.
    hideProgress();
    if(dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }

    if(subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  @Override
  public void restore(Object value, FetchState fetchState) {
    this.fetchState = fetchState;
    // While LOADING, the spinner replaces the submit button and editing is locked.
    Views.setVisibility(progressView, fetchState == FetchState.LOADING);
    Views.setVisibility(buttonSubmit, fetchState != FetchState.LOADING);
    editText.setEnabled(fetchState != FetchState.LOADING);
    imageSubmit.setColorFilter(ResUtils.getColor(fetchState == FetchState.FAILED ?
      R.color.ch_orange400 : R.color.ch_cobalt400));
    // Re-evaluates the border with the current focus, because the state may have changed with no
    // focus event.
    resolveBorder(editText.hasFocus());

    // A null value is passed to MobileNumber as a null string, and the code and number are read
    // back from it.
    MobileNumber mobileNumber = new MobileNumber(value != null ? value.toString() : null);
    this.countryCode = mobileNumber.getCountryCode();
    this.textSelectedCountry.setText(String.format(Locale.US, "+%d", mobileNumber.getCountryCode()));
    this.editText.setText(mobileNumber.getPhoneNumber());

    // Moves the caret to the end of the restored text.
    editText.setSelection(editText.getString().length());
  }
  //==endregion
}
