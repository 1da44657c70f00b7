/*
 * Orders files by last-modified time, newest first.
 */
package gps.server;

import java.io.File;
import java.util.Comparator;

public final class NewestFileComparator implements Comparator<File> {
    public final int mode;

    public NewestFileComparator(int mode) {
        this.mode = mode;
    }

    // Exports are listed newest first.
    @Override
    public final int compare(File first, File second) {
        // Arguments are swapped to sort descending; Long.compare gives a correct sign even where
        // subtraction would overflow.
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
