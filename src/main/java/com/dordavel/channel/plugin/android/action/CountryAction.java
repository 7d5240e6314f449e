/*
 * Fetches the country list with one REST call and hands it to the caller's subscriber; the caller
 * can cancel the call through the returned Subscription.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.network.RestResponse;
import com.dordavel.channel.plugin.android.network.RestSubscriber;

import java.util.List;

import rx.Subscription;

public class CountryAction {

  /**
   * GET /app/countries: the countries with their calling codes.
   */
  public static Subscription fetchCountries(RestSubscriber<List<Country>> subscriber) {
    // Only the countries part of the response reaches the subscriber.
    return RestClient.get("/app/countries")
        .map(RestResponse::getCountries)
        .subscribe(subscriber);
  }
}
