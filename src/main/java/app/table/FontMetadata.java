package app.table;

/**
 * The emoji metadata table of a font: where its root table and vtable lie in the buffer.
 */
public final class FontMetadata extends Table {
    public int tablePosition;
    /**
     * With vtableSize, locates the vtable in the same buffer.
     */
    public int vtableStart;
    public int vtableSize;
}
