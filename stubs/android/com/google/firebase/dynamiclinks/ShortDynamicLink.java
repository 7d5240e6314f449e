/* Stand-in for Firebase Dynamic Links' short link result; see FirebaseDynamicLinks. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The library's interface also has getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
