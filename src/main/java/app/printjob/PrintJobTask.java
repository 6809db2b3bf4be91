/*
 * Runs one print-info job: start() schedules a PrintInfoLoader with the stored parameters on
 * TaskManager, with this object as its listener.
 */
package app.printjob;

import app.print.PrintHandle;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public final class PrintJobTask implements ThreadResultListener {
    public String path;
    public String externalContent;
    public ArrayList bitmaps;
    public final int pageSize;
    public final boolean isEmail;
    public final int bitmapType;
    public String key;
    public PrintHandle callback;
    public FutureTask future;
    public final int startIndex;


    public PrintJobTask(String path, String content, ArrayList bitmaps, int bitmapType, boolean isEmail, int startIndex, int pageSize, String key, PrintHandle callback) {
        this.path = path;
        this.isEmail = isEmail;
        this.externalContent = content;
        this.bitmaps = bitmaps;
        this.startIndex = startIndex;
        this.key = key;
        this.callback = callback;
        this.pageSize = pageSize;
        this.bitmapType = bitmapType;
    }

    public final boolean start() {
        PrintInfoLoader task = new PrintInfoLoader(path, externalContent, bitmaps, bitmapType, isEmail, startIndex, pageSize, key);
        future = TaskManager.getInstance().execute(task, this);
        // Returns false when TaskManager gives back no future; the future is kept in the field.
        return future != null;
    }


    @Override
    public final void onThreadResult(Object result, boolean success, int errorCode, Object resultData) {
        if (callback != null) {
            // Success, error code and data are passed on with first argument 0 and a fixed
            // message; the result parameter is not forwarded, and nothing happens without a
            // callback.
            callback.onModelResult(0, success, errorCode, resultData, "start print.\n");
        }
    }
}
