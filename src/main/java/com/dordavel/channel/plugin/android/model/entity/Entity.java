/*
 * Anything stored and looked up by a string id.
 */
package com.dordavel.channel.plugin.android.model.entity;

public interface Entity {
  String getId();
}
