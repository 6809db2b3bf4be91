/*
 * Holds the settings, item list and progress of one print job, and runs it on a background worker
 * chosen by font type. startPrint drops any earlier task, builds a SysFontPrintTask or a
 * GcFontPrintTask from the fields, and submits it with this object as listener. onThreadResult
 * turns worker results into callback notifications and saves the resume index and status for the
 * next startPrint. It shares the completion signal with MultiModeHandler's kind 0 branch.
 */
package app.printing;

import android.graphics.Typeface;

import com.evsavex.gcprinter.GCAndroidPrint;
import com.google.android.gms.internal.measurement.LogUtils;

import app.printer.PrintController;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import log.LogManager;

import java.util.List;
import java.util.concurrent.FutureTask;

public final class PrintJob implements ThreadResultListener {

    public PrintController callback;
    public List printInfos;
    public String title;
    public MultiModeHandler handler;
    public int printMode;
    public GCAndroidPrint printer;
    /**
     * These four sizes reach SysFontPrintTask as width, height, marginLeft and marginRight, which
     * it applies as renderer font sizes.
     */
    public int smallFontSize;
    public int mediumFontSize;
    public int largeFontSize;
    public int hugeFontSize;
    public int marginTop;
    public int marginBottom;
    public int offsetY;
    public int pageMode;
    // Printer settings that PrintController applies to the printer itself.
    public int gap;
    public int pageHeight;
    public int marginLeft;
    public boolean bold;
    public boolean monochrome;
    public boolean bitmapPrint;
    public boolean inverse;
    public int density;
    public int pageCount;
    public int pageWidth;
    public FutureTask queuedTask;
    public FutureTask pendingTask;
    public BackgroundTask currentWorker;
    public boolean threadDone;
    public boolean finished;
    public int resultStatus;
    public int fontType;
    public Object /* Typeface */ typeface;

    public void notifyResult(int result, boolean success) {
        if (callback != null) {
            callback.onModelResult(0, success, result, null, null);
        }
    }

    /**
     * Results from any task other than the current pendingTask are logged and ignored.
     */
    @Override public void onThreadResult(Object o, boolean success, int result, Object data) {
        LogUtils.log(" result=" + success + "," + result);
        if (pendingTask != o) {
            LogUtils.log(" obj:" + pendingTask + "," + o);
            return;
        }
        // A successful code other than 3 is a resumable stop: data becomes pageCount, the code
        // becomes resultStatus, and the callback gets 4. For example, code 1 at index 5 makes the
        // next startPrint build a GcFontPrintTask in mode 1 from item 5.
        if (success) {
            if (result == 3) {
                threadDone = true;
                if (finished)
                    notifyResult(3, false);
                return;
            }
            if (data != null)
                pageCount = (Integer) data;
            resultStatus = result;
            result = 4;
        }
        notifyResult(result, success);
    }

    public boolean startPrint() {
        if (pendingTask != null) {
            TaskManager.getInstance().remove2(pendingTask);
            pendingTask = null;
        }
        // font types 0 and 2 use the printer's own fonts, all others render with a system typeface
        if (fontType != 0 && fontType != 2) {
            SysFontPrintTask task1 = new SysFontPrintTask();
            task1.printer = printer;
            task1.infos = printInfos;
            task1.startIndex = pageCount;
            task1.feedPaper = bold;
            task1.density = density;
            task1.inverse = inverse;
            task1.pageMode = pageMode;
            task1.keepBitmap = monochrome;
            task1.typeface = (Typeface) typeface;
            task1.bitmapPrint = bitmapPrint;
            task1.bitmapType = printMode;
            task1.width = smallFontSize;
            task1.height = mediumFontSize;
            task1.marginLeft = largeFontSize;
            task1.marginRight = hugeFontSize;
            currentWorker = task1;
        } else {
            // Font type 2 selects printer font 1; type 0 selects 0.
            printer.GcSetFontType(fontType != 2 ? 0 : 1);
            currentWorker = new GcFontPrintTask(printer, resultStatus, printInfos, pageCount, bold, monochrome, bitmapPrint, printMode);
        }
        // If TaskManager returns no future, currentWorker is cleared and false is returned.
        if ((pendingTask = TaskManager.getInstance().execute(currentWorker, PrintJob.this)) != null) {
            return true;
        }
        LogManager.write("prn thread fail");
        currentWorker = null;
        return false;
    }
}
