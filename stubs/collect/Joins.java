// Stand-in for the Kotlin standard library's joinToString.
package collect;

public final class Joins {
    /** Null prefix, postfix or transform take their defaults; defaults is the caller's mask of them. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int defaults) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        String between = "";
        for (Object item : items) {
            sb.append(between).append(item);
            between = separator.toString();
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }
}
