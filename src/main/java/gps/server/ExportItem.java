/*
 * Immutable value that describes one export file on disk, with its region, cache count and
 * creation text held as strings. Equality and hashing cover all four fields.
 */
package gps.server;

import java.io.File;
import java.util.Objects;

public final class ExportItem {
    public final String cacheCount;
    public final String created;
    public final File file;
    public final String region;

    @Override
    public final boolean equals(Object other) {
        // Identity returns true at once. Otherwise every field must match, and the fields are
        // compared null-safely.
        if (this != other) {
            if (!(other instanceof ExportItem)) {
                return false;
            }
            ExportItem exportItem = (ExportItem) other;
            if (!Objects.equals(this.file, exportItem.file) || !Objects.equals(this.region, exportItem.region) || !Objects.equals(this.cacheCount, exportItem.cacheCount) || !Objects.equals(this.created, exportItem.created)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiplier-31 chain in the order file, region, cacheCount, created.
        // Unlike equals, this needs every field to be non-null.
        return this.created.hashCode() + ((this.cacheCount.hashCode() + ((this.region.hashCode() + (this.file.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ExportItem(file=" + this.file + ", region=" + this.region + ", cacheCount=" + this.cacheCount + ", created=" + this.created + ")";
    }

    public ExportItem(File file, String region, String cacheCount, String created) {
        this.file = file;
        this.region = region;
        this.cacheCount = cacheCount;
        this.created = created;
    }
}
