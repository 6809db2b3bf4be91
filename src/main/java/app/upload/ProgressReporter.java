package app.upload;

/**
 * Passes zip progress of an UploadLogTask on as results: 0 to 100 within a file, 100 when a file
 * is done. kind tells which archive job reports (0 one file, 1 one folder, 2 the cache folders).
 */
public final class ProgressReporter {
    public final UploadLogTask task;
    public final int kind;

    public ProgressReporter(UploadLogTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    public void onProgress(int percent) {
        task.postResult(true, percent, null);
    }
}
