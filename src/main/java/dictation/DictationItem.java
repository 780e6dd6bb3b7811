/*
 * Holds one dictated word, its place in the unit, and the typed answer.
 */
package dictation;

import app.audio.RecordSession;

public final class DictationItem {
    public String answer;
    public int unitIndex;
    public RecordSession word;
    public int wordIndex;
}
