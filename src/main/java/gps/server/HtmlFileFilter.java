/*
 * Accepts only regular files whose text after the last dot is exactly 'html' in lower case.
 * 'a.HTML' and names without a dot are rejected.
 */
package gps.server;

import java.io.File;
import java.io.FileFilter;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class HtmlFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        if (file.isFile()) {
            String name = file.getName();
            if (Objects.equals(StringsKt.substringAfterLast(name, '.', ""), "html")) {
                return true;
            }
        }
        return false;
    }
}
