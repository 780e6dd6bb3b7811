package androidx.activity;

import java.util.Objects;

/**
 * Shared helpers that the app's code calls inline.
 */
public final class c_2 {
    public static String f(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static void i(Object o) {
        Objects.requireNonNull(o);
    }

    public static void n(Object o) {
        Objects.requireNonNull(o);
    }
}
