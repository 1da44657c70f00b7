package m0;

import java.io.File;
import java.util.Comparator;

public final class g_2 implements Comparator<File> {
    public final int mode;

    public g_2(int mode) {
        this.mode = mode;
    }

    // Exports are listed newest first.
    @Override
    public final int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
