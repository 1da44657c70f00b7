package gps.server;

import java.io.File;
import java.io.FileFilter;

import text.Texts;

public final class HtmlFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        if (file.isFile()) {
            String name = file.getName();
            if (Texts.textEquals(Texts.afterLastDot(name, ""), "html")) {
                return true;
            }
        }
        return false;
    }
}
