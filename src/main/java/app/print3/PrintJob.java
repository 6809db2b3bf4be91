/*
 * Copies a set of print settings into a SystemFontPrintThread and hands it to TaskManager, then
 * passes the outcome on to the listener through onThreadResult. Each submit first passes any
 * earlier task to remove2 and forgets it, so only the newest task's result reaches the listener.
 * onThreadResult drops results whose task is not the current pendingTask, clears printThread, and
 * forwards the result with model index 0.
 */
package app.print3;

import app.printer.PrintController;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 模块：打印3实现 - 打印任务（PrintJob）
 * 说明：维护单次打印的参数快照与线程调度，负责提交与结果回调。
 */
public final class PrintJob implements ThreadResultListener {

    public int density;
    public int printMode;
    public int lineWidth;
    public boolean autoFeed;
    public int lineSpacing;
    public int offset;
    public int leftMargin;
    public int topMargin;

    public BluetoothPrinter bleConnection;
    public List infoList;

    public SystemFontPrintThread printThread;

    public int brightness;
    public int grayLevel;
    public String printParameter;
    public boolean brightnessAdjust;
    public int imageMode;
    public int paperType;

    public boolean cutOnEnd;

    public PrintController listener;
    public FutureTask pendingTask;

    /**
     * Returns false only when TaskManager.execute gives back null; printThread is then cleared so
     * the next call builds a new thread from the current fields.
     */
    public final boolean submit() {
        // Nulling pendingTask here means a late callback from the earlier task no longer matches
        // the identity check in onThreadResult and is ignored.
        if (pendingTask != null) {
            TaskManager.getInstance().remove2(pendingTask);
            pendingTask = null;
        }
        // The thread is built once and reused on later submits, so field changes after the first
        // submit only take effect after a failed submit or a reported result clears printThread.
        if (printThread == null) {
            SystemFontPrintThread thread = new SystemFontPrintThread();
            thread.printer = bleConnection;
            thread.infoList = infoList;
            thread.lastPageFlag = autoFeed;
            thread.density = density;
            thread.printMode = printMode;
            thread.lineWidth = lineWidth;
            thread.cutOnEnd = cutOnEnd;
            // paperType 1 selects a 576-dot width; any other value keeps the thread's constructor
            // default of 384.
            if (paperType == 1) {
                thread.paperWidth = 576;
            }
            thread.brightness = brightness;
            thread.grayLevel = grayLevel;
            // Caps gray level at 4, so 7 becomes 4 while 3 passes through unchanged.
            if (grayLevel > 4) {
                thread.grayLevel = 4;
            }
            thread.printParameter = printParameter;
            thread.brightnessAdjust = brightnessAdjust;
            thread.imageMode = imageMode;
            printThread = thread;
            thread.lineSpacing = lineSpacing;
            thread.offset = offset;
            thread.leftMargin = leftMargin;
            thread.topMargin = topMargin;
        }
        pendingTask = TaskManager.getInstance().execute(printThread, this);
        if (pendingTask == null) {
            printThread = null;
            return false;
        }
        return true;
    }

    @Override
    public final void onThreadResult(Object task, boolean result, int what, Object obj) {
        // The check compares references, so only the FutureTask from the latest submit is
        // reported.
        if (pendingTask != task) {
            return;
        }
        // The finished run clears the thread's printer and list, so the next submit rebuilds it.
        printThread = null;
        // The listener is optional; without it the result is dropped after printThread is cleared.
        if (listener != null) {
            listener.onModelResult(0, result, what, obj, null);
        }
    }
}
