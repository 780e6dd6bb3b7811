package androidx.emoji2.text;

import app.state.CheckableTextState;

/**
 * R8's name for emoji2's signature lookup from API 28.
 */
public final class d_2 extends DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28 implements CheckableTextState {
}
