package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * R8's name for what FontRequestEmojiCompatConfig loads the emoji metadata from: a font request
 * and the context it is made in.
 */
public final class t_2 {
    public final Context context;
    public final FontRequest request;

    public t_2(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }
}
