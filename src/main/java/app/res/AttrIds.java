/*
 * Holds three static integer arrays, each listing identifiers in a fixed order. Any lookup by
 * position depends on that order, so inserting or reordering entries changes which value an index
 * selects.
 */
package app.res;

public abstract class AttrIds {

    public static final int[] itemAttrs = new int[]{
        16843173,
        16843551,
        16844359,
        2130968619,
        2130969089
    };

    public static final int[] layoutAttrs = new int[]{
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130969000,
        2130969001,
        2130969002
    };

    public static final int[] stateAttrs = new int[]{
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968994,
        2130969003,
        2130969004,
        2130969005,
        2130969572
    };
}
