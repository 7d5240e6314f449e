package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Country;

import java.util.List;

public class CountryStore {

  private static CountryStore instance;

  public static synchronized CountryStore get() {
    if (instance == null) {
      instance = new CountryStore();
    }
    return instance;
  }

  /**
   * Null until the country list has been fetched once.
   */
  public final State<List<Country>> countries = new State<>();
}
