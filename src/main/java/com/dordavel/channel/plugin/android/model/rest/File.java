/*
 * Attachment metadata with its pixel size, classified by exact, case-sensitive matches on the type
 * string.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Previewable;

/**
 * An attached file; type is "image", "video" or another kind. Images and videos are previewable.
 */
public class File implements Previewable {

  private String id;
  private String name;
  /**
   * Kept as a long so large sizes do not overflow an int.
   */
  private long size;
  private String type;
  private String url;
  private int width;
  private int height;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public long getSize() {
    return size;
  }

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  public boolean isImage() {
    return "image".equals(type);
  }

  /**
   * Previewable only for type "image" or "video"; a null or any other type is not.
   */
  public boolean isPreviewable() {
    return isImage() || "video".equals(type);
  }
}
