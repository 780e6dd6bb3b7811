/*
 * Holds one fixed array of attribute resource ids, built once by the static initializer when the
 * class loads.
 */
package attrs2;

public abstract class ExtraStyleableIds {

    public static final int[] extraIds;

    static {
        extraIds = new int[]{16842948, 16842987, 16842993, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969097, 2130969341, 2130969381, 2130969387};
    }

    public ExtraStyleableIds() {
    }

}
