/*
 * Stand-in for androidx.emoji (EmojiCompat), which no registry here serves: the app only
 * initialises it before inflating its EmojiEditText. Emoji are drawn by the platform's own fonts.
 */
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        // Replaces the instance on each call; the library keeps and returns its first.
        instance = new EmojiCompat(config);
        return instance;
    }

    /** Settings handed to {@link #init}. */
    public abstract static class Config {
    }
}
