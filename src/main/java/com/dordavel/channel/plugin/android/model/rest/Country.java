/*
 * Country entry; only its display name and dial code are read.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * A country with its calling code, e.g. code "KR", dial "82".
 */
public class Country {

  private String code;
  private String name;
  private String dial;

  public String getName() {
    return name;
  }

  public String getDial() {
    return dial;
  }
}
