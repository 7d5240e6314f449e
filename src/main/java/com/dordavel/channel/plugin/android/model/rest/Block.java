/*
 * One block of a support bot entry; only its value is read.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * A text block of a support bot entry.
 */
public class Block {

  private String type;
  private String value;

  public String getValue() {
    return value;
  }
}
