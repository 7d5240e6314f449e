/*
 * Phone number editor split into a country calling code and a local number. setValue splits an
 * incoming string with MobileNumber into code and number, and getValue joins them back as "+", the
 * code, then the typed digits, or null when the number field is blank. The country button uses the
 * country list cached in CountryStore, fetching it with a progress indicator when none is stored,
 * and opens CountryCodeDialog, whose selection updates countryCode and its label. Progress is
 * shown through the hosting activity only when the context is a BaseActivity2.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.CountryAction;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.model.MobileNumber;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.CountryStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.dialog.CountryCodeDialog;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

import com.annimon.stream.Optional;

import java.util.List;
import java.util.Locale;

public class EditProfileMobileNumberView extends FrameLayout implements BaseEditProfileView {

    private View buttonSelectCountry;
    private TextView textCountry;
    private WatchedEditText editText;
    private View clearButton;

    /**
     * Starts at 1 until setValue or a country selection replaces it; this field, not the label, is
     * what getValue sends.
     */
    private int countryCode = 1;

    public EditProfileMobileNumberView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileMobileNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileMobileNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void updateClearButton(final String text) {
        Views.setVisibility(clearButton, !TextUtils.isEmpty(text));
    }

    private void onClearClicked(final View view) {
        editText.setText(null);
    }

    private void onSelectCountryClicked(final View view) {
        requestCountrySelector();
    }

    /**
     * The text must be a numeric calling code; for "82" the code becomes 82 and the label "+82",
     * while non-numeric text throws before the label is set, so both stay unchanged.
     */
    private void onCountrySelected(int position, String text) {
        try {
            countryCode = Integer.parseInt(text);
            textCountry.setText(String.format("+%s", text));
        } catch (Exception e) {
            // do nothing
        }
    }

    private void hideProgress() {
        // When the context is not a BaseActivity2 no progress is shown or hidden.
        if (getContext() instanceof BaseActivity2) {
            ((BaseActivity2) getContext()).hideProgress();
        }
    }

    private void openCountrySelector(final List<Country> countries) {
        CountryCodeDialog dialog = new CountryCodeDialog(getContext(), countries, this::onCountrySelected);
        dialog.show();
    }

    private void requestCountrySelector() {
        List<Country> storedCountries = CountryStore.get().countries.get();
        // Null means the list was never loaded; a stored empty list counts as loaded and is passed
        // straight to the dialog.
        if (storedCountries == null) {
            showProgress(ResUtils.getString(getContext(), "ch.loading_information"));

            CountryAction.fetchCountries(new RestSubscriber<List<Country>>() {
                @Override
                public void onSuccess(List<Country> data) {
                    EditProfileMobileNumberView.this.hideProgress();
                    // Cached before the dialog opens so later clicks skip the fetch; an empty
                    // result is stored but opens no dialog.
                    CountryStore.get().countries.set(data);
                    if (data.size() > 0) {
                        EditProfileMobileNumberView.this.openCountrySelector(data);
                    }
                }

                @Override
                public void onError(RetrofitException e) {
                    // An error only hides the progress; the cache stays null, so the next click
                    // fetches again.
                    EditProfileMobileNumberView.this.hideProgress();
                }
            });
        } else {
            openCountrySelector(storedCountries);
        }
    }

    private void showProgress(final String message) {
        if (getContext() instanceof BaseActivity2) {
            ((BaseActivity2) getContext()).showProgress(message);
        }
    }

    @Override
    public void focus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    public Object getValue() {
        // Whitespace-only text counts as empty and yields null, clearing the field on save.
        if (editText.getString().trim().isEmpty()) {
            return null;
        }
        // Locale.US keeps the code in ASCII digits on any device locale; code 82 and text
        // "1012345678" give "+821012345678", with the text appended as typed.
        return String.format(Locale.US, "+%d%s", countryCode, editText.getString());
    }

    @Override
    @Initializer
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_mobile_number, this, true);
        buttonSelectCountry = view.findViewById(R.id.ch_buttonEditProfileSelectCountry);
        textCountry = view.findViewById(R.id.ch_textEditProfileSelectCountry);
        editText = view.findViewById(R.id.ch_editEditProfileMobileNumber);
        clearButton = view.findViewById(R.id.ch_buttonEditProfileMobileNumberClearText);

        editText.setWatchedTextChangedListener(this::updateClearButton);
        clearButton.setOnClickListener(this::onClearClicked);
        buttonSelectCountry.setOnClickListener(this::onSelectCountryClicked);
    }

    @Override
    public boolean isValidValue() {
        return true;
    }

    @Override
    public void setValue(Object object) {
        // The input is turned into a String first, and null is passed as null; MobileNumber
        // supplies both the code and the local part.
        MobileNumber mobileNumber = new MobileNumber(Optional.ofNullable(object)
                .map(Object::toString)
                .orElse(null));

        // Field and label are set from the same code so what is shown matches what getValue sends.
        countryCode = mobileNumber.getCountryCode();
        textCountry.setText(String.format(Locale.US, "+%d", mobileNumber.getCountryCode()));
        editText.setText(mobileNumber.getPhoneNumber());
    }
}
