/*
 * Turns the country list into labels of the form name +dial and shows them as an AlertDialog list.
 * The clicked index is both reported as the position and used to read the dial code back from the
 * same list.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dordavel.channel.plugin.android.model.rest.Country;

import java.util.List;

/**
 * List of countries with their calling codes; picking one hands its position and calling code
 * (e.g. "82") to the listener.
 */
public class CountryCodeDialog {

  public interface OnCountrySelectListener {
    void onCountrySelect(int position, String countryCode);
  }

  private final Context context;
  private final List<Country> countries;
  private final OnCountrySelectListener listener;

  public CountryCodeDialog(Context context, List<Country> countries, OnCountrySelectListener listener) {
    this.context = context;
    this.countries = countries;
    this.listener = listener;
  }

  public Dialog show() {
    String[] names = new String[countries.size()];
    for (int i = 0; i < countries.size(); i++) {
      // Labels are built in list order, so the click index maps straight to countries.get(which).
      names[i] = String.format("%s +%s", countries.get(i).getName(), countries.get(i).getDial());
    }
    // The list must not change between show() and the click, because the index is resolved against
    // it only at click time.
    return new AlertDialog.Builder(context)
        .setItems(names, (dialog, which) -> listener.onCountrySelect(which, countries.get(which).getDial()))
        .show();
  }
}
