// Stand-in for the Kotlin standard library's string functions that the code calls.
package text;

public final class Texts {
    public static boolean isBlank(CharSequence text) {
        return text.toString().trim().isEmpty();
    }

    public static boolean textEquals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    public static boolean endsWith(String text, String suffix) {
        return text.endsWith(suffix);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }

    /** The last index of needle; defaults is the caller's mask of defaulted arguments. */
    public static int lastIndexOf(String text, String needle, int defaults) {
        return text.lastIndexOf(needle);
    }

    /** The part after the last dot, or missing when there is no dot. */
    public static String afterLastDot(String text, String missing) {
        int index = text.lastIndexOf('.');
        return index == -1 ? missing : text.substring(index + 1);
    }
}
