package dev.gautam.appsbackup.comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by lastModified, so files[0] is the latest backup.
 */
public class FileDateComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        return Long.compare(rhs.lastModified(), lhs.lastModified());
    }
}
