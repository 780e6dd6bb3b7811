package app.sync;

/**
 * The header of syncword.dat: five little-endian ints at offset 0, in this order.
 */
public final class SyncTable {
    /**
     * At offset 0; the five ints follow four bytes apart, to offset 16.
     */
    public int wordIndexOffset;
    public int wordDataOffset;
    public int entryIndexOffset;
    public int entryDataOffset;
    public int textDataOffset;
}
