/*
 * Maps the device locale's country to its telephone calling code using libphonenumber.
 */
package com.dordavel.channel.plugin.android.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class CountryUtils {

  /**
   * Calling code of the device's region, e.g. 82 for KR.
   */
  public static int getDefaultCountryCodeInt() {
    // A region the library does not know gives 0.
    return PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry());
  }
}
