package app.upload;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import app.task3.BackgroundTask;

/**
 * Size and clearing of the app's cache folder (evsavex/Cache: orders, pending orders, logs, mail
 * and error pages) for the cache screen. Mode 0 measures: it posts code 0 with the running size
 * and code 1 with the total, in MB (Double). Mode 2 clears: it posts the percentage done (0 to
 * 100) with the size left, then code 101 with the size left. limitMb above 0 stops the clearing
 * once no more than that many MB are left; skipCache keeps the pending orders.
 */
public final class OrderCache extends BackgroundTask {
    public static final double MB = 1024.0 * 1024.0;

    public int mode;
    public int limitMb;
    public boolean skipCache;
    public long sentBytes;
    public long totalBytes;
    public long pendingBytes;
    public long clearedBytes;
    public int progress;

    @Override
    public String getTaskName() {
        return "OrderCache";
    }

    @Override
    public void doWork() {
        File root = new File(StorageUtils.getStoragePath("evsavex/Cache"));
        ArrayList<File> files = new ArrayList<>();
        collect(root, files);
        totalBytes = 0;
        for (File file : files) {
            totalBytes += file.length();
        }
        if (mode != 2) {
            // the running size every 200 files, then the total
            sentBytes = 0;
            for (int i = 0; i < files.size() && !cancelled; i++) {
                sentBytes += files.get(i).length();
                if (i % 200 == 199) {
                    postResult(true, 0, sentBytes / MB);
                }
            }
            postResult(true, 1, totalBytes / MB);
            return;
        }
        String pending = new File(root, "pendingOrder").getPath();
        pendingBytes = totalBytes;
        clearedBytes = 0;
        progress = -1;
        for (int i = 0; i < files.size() && !cancelled; i++) {
            File file = files.get(i);
            if (limitMb > 0 && pendingBytes <= limitMb * MB) {
                break;
            }
            if (skipCache && file.getPath().startsWith(pending)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                clearedBytes += length;
                pendingBytes -= length;
            }
            int percent = (int) ((i + 1) * 100L / files.size());
            if (percent != progress) {
                progress = percent;
                postResult(true, percent, pendingBytes / MB);
            }
        }
        removeEmptyFolders(root);
        postResult(true, 101, pendingBytes / MB);
    }

    static void collect(File dir, ArrayList<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /** Deletes the empty folders below dir, keeping dir. */
    static void removeEmptyFolders(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                removeEmptyFolders(child);
                String[] names = child.list();
                if (names == null || names.length == 0) {
                    child.delete();
                }
            }
        }
    }
}
