/*
 * Starts the print flow for one order file as a scheduler task and ends when that flow's handler
 * replies. start returns early for an empty path, or for a "msg" file while the server is offline.
 * Otherwise it may broadcast a screen-on request and then chooses a handler by view mode and file
 * type. onReply stores the returned path and removes this task, and finish passes that path to the
 * scheduler.
 */
package app.print2;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.ini.ServerControlHandler;
import log.LogManager;
import app.notice.DataItem;

public final class PrintFileHandle implements TaskHandle {
    public final boolean autoPrint;
    /**
     * taskId and taskSlot come from start's arguments and are used to complete the task in finish.
     */
    public int pendingRequestId, taskId, taskSlot;
    public DataItem fileInfo;
    /**
     * Stays null on every early exit, so finish then reports no path.
     */
    public String resultPath = null;

    public PrintFileHandle(DataItem fileInfo, boolean isAuto) {
        this.fileInfo = fileInfo;
        this.autoPrint = isAuto;
    }

    @Override
    public String getName() {
        return "PreNOdHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onReply(int reqCode, Object obj) {
        // Only the single child task's reply counts, and its result, even null, becomes the
        // reported path.
        if (this.pendingRequestId == reqCode) {
            this.pendingRequestId = 0;
            resultPath = (String) obj;
            TaskScheduler.getInstance().remove(this.taskId);
            LogManager.write("prn exit");
        }
    }

    @Override
    public void onAbort(int reqCode) {
    }

    @Override
    public void start(int num, int flags, Object obj) {
        this.taskId = num;
        this.taskSlot = flags;
        final String dataPath = this.fileInfo.filePath;
        if (TextUtils.isEmpty(dataPath)) {
            resultPath = null;
            TaskScheduler.getInstance().remove(this.taskId);
            return;
        }

        // The broadcast is sent only on API level 27 or later, and only when the screen is not
        // kept on anyway (fixedScreenOn, stored as loudness).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && !BaseApplication.getSettingItemsController().settings.loudness) {
            // ask the device to switch the screen on
            Intent iReplyresult = new Intent();
            iReplyresult.setAction("com.evsavex.SCREEN_ON");
            TaskScheduler.getInstance().context.sendBroadcast(iReplyresult);
        }
        // The type token compared below is derived from the file name alone, not the full path.
        String end = AppHelper.getOrderFileInfo(2, new File(dataPath).getName());
        if (end.equals("msg") && !ServerControlHandler.getInstance().online) {
            LogManager.write("no login");
            resultPath = null;
            TaskScheduler.getInstance().remove(this.taskId);
            return;
        }
        final int viewMode = BaseApplication.getSettingItemsController().settings.viewMode;
        final boolean isAuto = this.autoPrint;
        // View mode 2 keeps the lock and uses the automatic handlers. Every other mode releases
        // the lock first and opens the manual handlers: an "html" file goes to PrePrintHandle and
        // any other type to OrderPrintHandle.
        if (viewMode == 2) {
            LogManager.write("auto prn");
            if (end.equals("html")) {
                this.pendingRequestId = TaskScheduler.getInstance().createTask(
                        new HtmlPrintHandle(dataPath, null, isAuto), this.taskId, null);
            } else {
                this.pendingRequestId = TaskScheduler.getInstance().createTask(
                        new GcPrintInterfaceProxy(dataPath, isAuto), this.taskId, null);
            }
        } else {
            TaskScheduler.getInstance().releaseLock(this.taskId);
            LogManager.write("manual prn");
            if (end.equals("html")) {
                this.pendingRequestId = TaskScheduler.getInstance().createTask(
                        new PrePrintHandle(dataPath, null, true, true, this.autoPrint), this.taskId, null);
            } else {
                this.pendingRequestId = TaskScheduler.getInstance().createTask(
                        new OrderPrintHandle(dataPath, true, true, isAuto), this.taskId, null);
            }
        }
    }

    @Override
    public boolean finish(int result) {
        if (result > 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.taskSlot, this.resultPath);
        }
        // Zeroing the id makes getToken return 0 after the task ends.
        this.taskId = 0;
        this.fileInfo = null;
        return true;
    }

    @Override
    public boolean handleEvent(Object obj, int msgCode, int reqId, int exArg) {
        // No scheduler event is handled here.
        return false;
    }
}
