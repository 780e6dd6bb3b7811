package androidx.emoji2.text;

import app.state.CheckableTextState;

/**
 * R8's name for emoji2's signature lookup below API 28.
 */
public final class c_2 extends DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19 implements CheckableTextState {
}
