/*
 * Holds one print job's settings and runs it as a SystemFontPrintThread on TaskManager, acting as
 * that thread's result listener. startPrint drops any earlier future, builds a new thread from the
 * current fields, and sets the GcPrinterUtils globals (API package, speed, density, message
 * handler). It then executes the thread. onThreadResult ignores callbacks that do not come from
 * the current future. It marks the job done on a type-3 success and forwards failures to the
 * PrintController listener.
 */
package app.printer2;

import android.content.Context;
import android.text.TextUtils;

import com.evsavex.gcprinter.GcPrinterUtils;

import app.dialog.TaskScheduler;
import app.printer.PrintController;
import app.printing.MultiModeHandler;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import java.util.List;
import java.util.concurrent.FutureTask;

public final class PrintTask implements ThreadResultListener {
    /**
     * The current future, compared by identity in onThreadResult to filter out results from
     * earlier runs.
     */
    public FutureTask task;
    public SystemFontPrintThread printThread;

    public List infos;
    public int paperType;
    public int brightness;
    public int copies;
    public boolean reverse;
    public int pageWidth;
    public boolean autoCut;


    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    public boolean flag;
    public String parameter;
    public int type;

    public boolean done;

    /**
     * Controls only whether a type-3 success is reported; failures are always reported.
     */
    public boolean notifyOnDone;
    public MultiModeHandler msgHandler;

    public String apiPackage;

    public int printSpeed;
    public int printDensity;

    public PrintController listener;

    public PrintTask() {
    }

    /**
     * Removing the old future and then replacing task means a late callback from the old run fails
     * the identity check in onThreadResult.
     */
    public final boolean startPrint() {
        if (task != null) {
            TaskManager.getInstance().remove2(task);
            task = null;
            printThread = null;
        }

        // The thread is built afresh for each run, because a finished thread keeps none of its
        // inputs. Later changes to this task's fields do not reach it until printThread is cleared.
        if (printThread == null) {
            Context context = TaskScheduler.getInstance().context;
            boolean rotate = this.flag;
            int rotation = this.type;
            String parameter = this.parameter;


            SystemFontPrintThread instance = new SystemFontPrintThread();

            instance.maxWidth = 0;
            instance.maxHeight = 0;
            instance.gap = 0;
            instance.marginTop = 0;
            instance.brightness = 0;
            instance.rotate = false;
            instance.rotation = 0;
            // threshold is 384 unless paperType is 1, when it becomes 576. The thread uses it as
            // the renderer's paper width and as an argument to GcGetBitmapData.
            instance.threshold = 384;
            instance.infos = this.infos;
            instance.reverse = this.reverse;

            instance.pageWidth = this.pageWidth;
            instance.trimEdges = this.autoCut;
            if (this.paperType == 1) {
                instance.threshold = 576;
            }
            instance.brightness = this.brightness;
            // copies is stored as printMode, capped at 4: copies 6 gives 4, copies 2 gives 2.
            // printMode 4 turns on anti-aliasing in printBatch.
            instance.printMode = this.copies;
            if (this.copies > 4) {
                instance.printMode = 4;
            }

            instance.context = context;
            instance.parameter = parameter;

            instance.rotate = rotate;
            instance.rotation = rotation;
            printThread = instance;

            // The margins go to differently named thread fields: marginLeft to maxWidth, marginTop
            // to maxHeight, marginRight to gap, and marginBottom to marginTop. printBatch uses
            // each positive one as a renderer font size.
            instance.maxWidth = this.marginLeft;
            instance.maxHeight = this.marginTop;
            instance.gap = this.marginRight;
            instance.marginTop = this.marginBottom;
        }
        // An empty apiPackage leaves the earlier global value in place. Speed, density and the
        // handler are set on every call, even when the handler is null.
        if (!TextUtils.isEmpty(this.apiPackage)) {
            GcPrinterUtils.setApiPackage(this.apiPackage);
        }

        GcPrinterUtils.setPrintSpeed(TaskScheduler.getInstance().context, this.printSpeed);

        GcPrinterUtils.setPrintDensity(TaskScheduler.getInstance().context, this.printDensity);

        GcPrinterUtils.setMsgHandler(this.msgHandler);

        // A null future means nothing was scheduled. printThread is then cleared so the next call
        // rebuilds it.
        task = TaskManager.getInstance().execute(printThread, this);

        if (task == null) {
            printThread = null;
            return false;
        }

        return true;
    }

    /**
     * Sends tag 0 with result and type as onModelResult's second and third arguments; with no
     * listener set, nothing is sent.
     */
    public final void notifyResult(int type, boolean result) {
        if (listener != null) {
            listener.onModelResult(0, result, type, null, null);
        }
    }


    /**
     * A success with type 3 comes from the thread printing every item; it sets done. A success
     * with any other type, such as a stopped batch posting type 0 and an index, is neither marked
     * nor reported. Every failure is forwarded with its type.
     */
    @Override
    public final void onThreadResult(Object task, boolean success, int type, Object data) {
        if (this.task != task) {
            return;
        }
        if (success) {
            if (type == 3) {
                done = true;
                if (notifyOnDone) {
                    notifyResult(3, true);
                }
            }
        } else {
            notifyResult(type, success);
        }
    }
}
