/*
 * Stand-in for androidx.emoji's font-request configuration (see EmojiCompat): it keeps the
 * request; no downloadable font is fetched.
 */
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    private final FontRequest request;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        // Context is ignored here; the library fetches the font with it.
        this.request = request;
    }
}
