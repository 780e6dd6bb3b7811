package app.text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a font file's big-endian fields from a ByteBuffer, advancing its position.
 */
public final class TextStateHelper {
    public final ByteBuffer buffer;

    public TextStateHelper(ByteBuffer buffer) {
        this.buffer = buffer;
        // Sets the order on the buffer itself, so it holds for all its later reads.
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public void skip(int count) {
        // Moving past the limit makes position() throw IllegalArgumentException.
        this.buffer.position(this.buffer.position() + count);
    }

    public long readUnsignedInt() {
        // Masked to stay unsigned: bytes FF FF FF FF read as 4294967295, not -1.
        return this.buffer.getInt() & 0xFFFFFFFFL;
    }
}
