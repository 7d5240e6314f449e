/*
 * Serves requests whose w.d Uri has the file scheme and android_asset as its first path segment.
 * It opens the rest of the path from the app's AssetManager and reports the result as t.e.DISK.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class b extends y {
  // length of the "file:///android_asset/" prefix
  private static final int d = 22;
  private final Context a;

  private AssetManager c;
  private final Object b = new Object();

  b(Context context) {
    this.a = context;
  }

  static String j(w request) {
    return request.d.toString().substring(d);
  }

  @Override public boolean c(w data) {
    Uri uri = data.d;
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override public y.a_2 f(w request, int networkPolicy) throws IOException {
    // The AssetManager is fetched on first use and rechecked inside a lock on b before it is
    // assigned.
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }
    // AssetManager.open throws IOException when the asset does not exist.
    p.b0 source = p.p_2.k(c.open(j(request)));
    return new y.a_2(source, t.e.DISK);
  }
}
