package app.table;

import java.nio.ByteBuffer;

import textstate.CheckableTextState;

public abstract class Table {
    public int length;
    public int offset;
    public int position;
    public ByteBuffer buffer;

    /**
     * Lazily creates the shared CheckableTextState on first construction of any table.
     */
    public Table() {
        if (CheckableTextState.sharedInstance == null) {
            CheckableTextState.sharedInstance = new CheckableTextState(7);
        }
    }

    // Reads the short at offset + index, or 0 when index is past the length.
    public final int getShortField(int index) {
        // Out-of-range indices return 0, so missing trailing fields read as absent.
        return index < this.length ? this.buffer.getShort(this.offset + index) : 0;
    }
}
