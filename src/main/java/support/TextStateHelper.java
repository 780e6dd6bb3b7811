package support;

/**
 * Holds the object a TypefaceCallback delivers its typeface to.
 */
public final class TextStateHelper {
    /**
     * Typed only as Object; it is set once in the constructor.
     */
    public final Object owner;

    public TextStateHelper(Object owner) {
        this.owner = owner;
    }
}
