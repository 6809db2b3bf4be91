package app.measurement;

import java.io.File;
import java.util.Comparator;

import util.time.TimedText;

/**
 * Newest-first order for file listings; the kind names what is compared: 4 timed texts by their
 * time, 6 and 12 files by their last change.
 */
public final class FileComparator implements Comparator {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 4:
                return Long.compare(((TimedText) b).timestamp, ((TimedText) a).timestamp);
            default:
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
        }
    }
}
