/*
 * Holds a country code and a phone number. The one-string constructor parses the string with
 * libphonenumber and reformats it in national style.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.util.CountryUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class MobileNumber {

	private int countryCode;
	private String phoneNumber;

	public MobileNumber(String phoneNumber) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			if (phoneNumber == null) {
				throw new NullPointerException();
			}
			// With an empty default region, libphonenumber accepts only numbers written in
			// international form with a leading plus. Any other input throws and falls into the
			// fallback below.
			PhoneNumber numberProto = phoneUtil.parse(phoneNumber, "");
			this.countryCode = numberProto.getCountryCode();
			// Dashes added by the national format are removed; spaces and other separators are
			// kept.
			this.phoneNumber = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
					.replace("-", "");

		} catch (Exception e) {
			// A null, unparseable or failing input gives the default country code and an empty
			// number instead of an exception.
			this.countryCode = CountryUtils.getDefaultCountryCodeInt();
			this.phoneNumber = "";
		}

	}

	public MobileNumber(int countryCode, String phoneNumber) {
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
	}

	public MobileNumber() {
		this.countryCode = CountryUtils.getDefaultCountryCodeInt();
		this.phoneNumber = "";
	}

	public int getCountryCode() {
		return countryCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
