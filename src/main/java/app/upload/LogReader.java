package app.upload;

import app.task3.BackgroundTask;

import com.evsavex.lib.utils.Rc4Utils;

import java.io.File;
import java.io.RandomAccessFile;

import log.LogFiles;

/**
 * Reads one page of a log file. The result carries the page count as what and the page text as
 * data; a missing or empty file gives 0 pages and no text.
 */
public final class LogReader extends BackgroundTask {
    // chars per page, shown at once by the viewer and posted at once by the upload
    public static final int PAGE_SIZE = 32 * 1024;

    public final String path;
    public final int page;

    public LogReader(String path, int page) {
        this.path = path;
        this.page = page;
    }

    @Override
    public String getTaskName() {
        return "LogReader";
    }

    @Override
    public void doWork() {
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            postResult(true, 0, null);
            return;
        }
        String text;
        try {
            byte[] data;
            // the same lock as the writer, so a batch is never read half written
            synchronized (LogFiles.LOCK) {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                data = new byte[(int) raf.length()];
                raf.readFully(data);
                raf.close();
            }
            // Log files (L-dd-hh) are written encoded with their own name as key; other files
            // such as traces are plain text.
            if (file.getName().startsWith("L-")) {
                text = Rc4Utils.decode(file.getName(), data, 0);
            } else {
                text = new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postResult(false, 0, null);
            return;
        }
        int pages = (text.length() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page >= pages) {
            postResult(true, pages, null);
            return;
        }
        int start = page * PAGE_SIZE;
        postResult(true, pages, text.substring(start, Math.min(text.length(), start + PAGE_SIZE)));
    }
}
