package comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Orders saved images newest first by last-modified time. My creations and the preview both sort
 * with this one instance, so a grid position and a pager position name the same file.
 */
public final class FileComparator implements Comparator<File> {
    public static final FileComparator INSTANCE = new FileComparator();

    private FileComparator() {
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
