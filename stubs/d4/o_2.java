// Stand-in for the minified Kotlin string functions; they hand on to text.Texts.
package d4;

import text.Texts;

public final class o_2 {
    public static boolean t0(String text) {
        return Texts.isBlank(text);
    }

    public static boolean o0(String first, String second) {
        return Texts.textEquals(first, second);
    }

    public static boolean n0(String text, String suffix) {
        return Texts.endsWith(text, suffix);
    }

    public static boolean y0(String text, String prefix) {
        return Texts.startsWith(text, prefix);
    }

    public static String x0(String text, String oldValue, String newValue) {
        return Texts.replace(text, oldValue, newValue);
    }
}
