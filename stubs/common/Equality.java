// Stand-in for the sign-in service's null-safe equality helper.
package common;

import java.util.Objects;

public final class Equality {
    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
