package com.dordavel.channel.plugin.android.model.source.photopicker;

import android.net.Uri;

/**
 * A file of the device picked for sending.
 */
public class PhotoItem {

  private final Uri uri;
  private final String name;

  public PhotoItem(Uri uri, String name) {
    this.uri = uri;
    this.name = name;
  }

  public Uri getUri() {
    return uri;
  }

  public String getName() {
    return name;
  }
}
