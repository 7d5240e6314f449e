/*
 * Stand-in for androidx.emoji's EmojiEditText (see EmojiCompat): an ordinary EditText, whose
 * emoji the platform draws.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * No emoji processing through EmojiCompat, unlike the library's widget.
 */
public class EmojiEditText extends EditText {
    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
