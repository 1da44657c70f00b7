// Stand-in for the minified Kotlin InputStream.copyTo.
package d3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class e_2 {
    public static long o(InputStream input, OutputStream output) throws IOException {
        return input.transferTo(output);
    }
}
