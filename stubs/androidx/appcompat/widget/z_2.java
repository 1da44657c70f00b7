// Stand-in for minified Kotlin runtime helpers.
package androidx.appcompat.widget;

import java.util.Objects;

public final class z_2 {
    public static String h(String first, String second, String third) {
        return first + second + third;
    }

    public static void n(Object value) {
        Objects.requireNonNull(value);
    }
}
