// Stand-in for the minified Kotlin Charsets.
package d4;

import java.nio.charset.Charset;

import text.Encodings;

public final class a_2 {
    public static final Charset a = Encodings.DEFAULT;
}
