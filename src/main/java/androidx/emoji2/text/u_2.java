package androidx.emoji2.text;

/**
 * R8's name for FontRequestEmojiCompatConfig: an EmojiCompat config that loads its metadata with
 * a font request.
 */
public final class u_2 extends FontRequestEmojiCompatConfig {
    public u_2(t_2 loader) {
        super(loader.context, loader.request);
    }
}
