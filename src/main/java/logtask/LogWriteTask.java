package logtask;

import app.task3.BackgroundTask;

import log.LogFiles;

/**
 * Appends one batch of buffered log text to this hour's log file on the task pool. The result
 * is null on success, else the failure text ("GC_ENOSPC" for a full disk).
 */
public final class LogWriteTask extends BackgroundTask {
    public String path;
    public String text;

    @Override
    public String getTaskName() {
        return "LogWriteTask";
    }

    @Override
    public void doWork() {
        String error = LogFiles.writeLogSafely(path, text);
        postResult(error == null, 0, error);
    }
}
