/*
 * Appends encoded log text to one file per weekday and hour under a storage path, so each file
 * name comes round again a week later. Before reuse, a file last modified on another day is
 * deleted along with that weekday's other stale hourly files. writeLogSafely serializes all writes
 * on LOCK and reports failure as a string instead of throwing.
 */
package log;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

import com.evsavex.lib.utils.Rc4Utils;

import app.module.DateFormatter;

public abstract class LogFiles {
    public static final byte[] LOCK = new byte[0];

    public static void appendToFile(String path, String message) throws IOException {
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        long millis = cal.getTimeInMillis();
        long now = DateFormatter.dayNumber(millis);
        String filename = fileName(dayOfWeek, hourOfDay);
        File file = new File(StorageUtils.getStoragePath(path), filename);
        // Stale data is found by comparing day numbers; all 24 hourly files of the same weekday
        // are checked, and only those from another day are deleted.
        if (file.exists() && DateFormatter.dayNumber(file.lastModified()) != now) {
            file.delete();
            for (int h = 0; h < 24; h += 1) {
                File f = new File(StorageUtils.getStoragePath(path), fileName(dayOfWeek, h));
                if (f.exists()) {
                    long e = DateFormatter.dayNumber(f.lastModified());
                    if (e != now) {
                        f.delete();
                    }
                }
            }
        }
        if (!file.exists()) {
            StorageUtils.makeDirs(file.getParentFile());
            file.createNewFile();
        }
        // Nothing is written when encode returns null.
        byte[] data = Rc4Utils.encode(file.getName(), message.toCharArray());
        if (data != null && file.exists()) {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                // Seeking to the current length makes each write an append.
                raf.seek(raf.length());
                raf.write(data, 0, data.length);
            } finally {
                raf.close();
            }
        }
    }

    /**
     * Returns null on success, GC_ENOSPC when the error message mentions ENOSPC, and otherwise the
     * exception's toString; a null or empty s falls back to the default path.
     */
    public static String writeLogSafely(String s, String e) {
        synchronized (LOCK) {
            String errorInfo = null;
            try {
                String path = s == null || s.length() < 1 ? "evsavex/Cache/log" : s;
                LogFiles.appendToFile(path, e);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorInfo = ex.getMessage();
                if (errorInfo != null && errorInfo.contains("ENOSPC")) {
                    errorInfo = "GC_ENOSPC";
                } else {
                    errorInfo = ex.toString();
                }
            }
            return errorInfo;
        }
    }

    public static String fileName(int dayOfWeek, int h) {
        StringBuilder sb = new StringBuilder();
        sb.append("L-0");
        // Calendar weekdays 1 to 7 become 0 to 6, and hours are padded to two digits: weekday 3,
        // hour 7 gives L-02-07.
        sb.append(dayOfWeek > 0 ? dayOfWeek - 1 : dayOfWeek);
        sb.append("-");
        if (h < 10) {
            sb.append('0');
        }
        sb.append(h);
        return sb.toString();
    }

    public static String shiftChars(String s) {
        int e = -1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += 1) {
            // The offset alternates +1, -1, +1 and so on, so "ab" becomes "ba".
            e *= -1;
            sb.append((char) (s.charAt(i) + e));
        }
        return sb.toString();
    }

}
