package app.audio;

/**
 * One 20-byte entry of syncword.dat: text offsets (relative to the text data) of the word, its
 * phonetic, its explanation and the explanation's end, the audio clip number, and the first field
 * of the following entry.
 */
public final class RecordSession {
    public int wordOffset;
    public int phoneticOffset;
    public int explanationOffset;
    public int exampleOffset;
    public int audioOffset;
    /**
     * Read from the four bytes after this entry's 20, as the next entry's wordOffset.
     */
    public int nextOffset;
}
