/*
 * Size accessors shared by media that can be previewed, such as File.
 */
package com.dordavel.channel.plugin.android.model.entity;

/**
 * Media with known pixel size.
 */
public interface Previewable {
  int getWidth();

  int getHeight();
}
