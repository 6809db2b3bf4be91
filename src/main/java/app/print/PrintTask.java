/*
 * Runs one print request. start opens the status task, then either runs the pending header/footer
 * loader through the TaskManager or prints at once. A model result arriving in onModelResult is
 * stored as modelResult and starts printing. startPrint copies the print fields into a
 * ModelRequest and schedules a PrintController under tipId, retrying every 1000 through the timer
 * when nothing was scheduled. Printer status events are relayed to the session and the status
 * dialog, and the controller's Boolean reply becomes modelOk, which finish reports.
 */
package app.print;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;
import app.data.holder.TaskData;
import app.prefs.StringResources;
import app.printer.PrintController;
import app.printjob.HeaderFooterLoader;
import app.request.ModelRequest;
import app.task3.TaskManager;
import app.tasks3.MultiTaskHolder;
import log.LogManager;

import java.util.concurrent.FutureTask;

public final class PrintTask implements TaskHandle, ModelResultListener {
    public String footer;
    public String title;
    public String jobName;
    public Object modelResult;
    public Object modelData;
    public MultiTaskHolder pendingTask;
    public int printX;
    public int printY;
    public int printZ;
    public int printDepth;
    public int lastStep;
    public int printWidth;
    public int printHeight;
    public int taskId;
    public int sessionId;
    public int copyCount;
    public int density;
    public int speed;
    public int paperType;
    public int paperSize;
    public int fontSize;
    public int fontStyle;
    public int lineSpacing;
    public int enlarge;
    public int enlargeMode;
    public int mode;

    // msg id
    public int dialogId;
    public int tipId;
    public int timerId;


    public boolean modelOk;
    public boolean isPrinting;
    public boolean keepOpen;

    public void startPrint() {
        LogManager.write("start print.");
        // The task fields go into differently named request fields, for example printWidth into
        // retryCount and copyCount into lastError.
        ModelRequest request = new ModelRequest(printX, printY, printZ, printDepth);
        request.payload = modelResult;
        request.retryCount = printWidth;
        request.maxRetries = printHeight;
        request.timeoutMs = paperType;
        request.priority = paperSize;
        request.extraCode = lastStep;
        request.startCount = density;
        request.successCount = speed;
        request.response = modelData;
        request.url = jobName;
        request.cancelled = keepOpen;
        request.lastError = copyCount;
        request.attemptCount = fontSize;
        request.lastStatus = fontStyle;
        request.defaultLevel = lineSpacing;
        request.pageIndex = enlarge;
        request.pageSize = enlargeMode;
        request.token = title;
        request.label = footer;
        request.failureCount = mode;
        TaskScheduler scheduler = TaskScheduler.getInstance();
        boolean printing = this.isPrinting;
        // a controller is only created while none exists; otherwise null is scheduled
        PrintController controller = null;
        if (PrintController.instance == null) {
            synchronized (PrintController.class) {
                if (PrintController.instance == null) {
                    controller = new PrintController(request, printing);
                    PrintController.instance = controller;
                }
            }
        }
        // A non-positive id sends the call into a 1000 retry through onAbort. The status dialog is
        // opened here only when dialogId is 0.
        this.tipId = scheduler.createTask(controller, this.taskId, null);
        if (this.tipId <= 0) {
            LogManager.write("print used");
            this.timerId = TaskScheduler.getInstance().sendDelayed(1000L, this.timerId, this.taskId);
        } else if (this.dialogId == 0) {
            this.dialogId = TaskScheduler.getInstance().createTask(PrintStatusTask.getInstance(), this.taskId, null);
        }
    }

    @Override
    public void onReply(int msgId, Object reply) {
        // Reply from the status task: true ends the whole print task. False, null or a non-Boolean
        // reply is ignored.
        if (this.dialogId == msgId) {
            this.dialogId = 0;
            if (reply != null) {
                try {
                    boolean check = (Boolean) reply;
                    if (check) {
                        TaskScheduler.getInstance().remove(this.taskId);
                    }
                } catch (Exception ignored) {
                }
            }
        } else if (this.tipId == msgId) {
            // The controller finished: its Boolean reply becomes modelOk and the task ends.
            this.tipId = 0;
            if (reply != null) {
                this.modelOk = (Boolean) reply;
            }
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    @Override
    public String getName() {
        return "PntBsHandle";
    }

    @Override
    public int getToken() {
        return this.taskId;
    }

    @Override
    public void start(int taskId, int msgId, Object extra) {
        this.taskId = taskId;
        this.sessionId = msgId;
        // The status dialog is opened before any printing, so status events from the first print
        // can reach it.
        this.dialogId = TaskScheduler.getInstance().createTask(PrintStatusTask.getInstance(), this.taskId, null);
        // With a pending loader, printing waits for onModelResult. If the TaskManager returns no
        // future, the task ends at once.
        if (pendingTask != null) {
            pendingTask.secondary = TaskManager.getInstance().execute((HeaderFooterLoader) pendingTask.target, pendingTask);
            if (pendingTask.secondary == null) {
                pendingTask.target = null;
                TaskScheduler.getInstance().remove(this.taskId);
            }
        } else {
            startPrint();
        }
    }

    @Override
    public void onAbort(int msgId) {
        if (this.timerId == msgId) {
            this.timerId = 0;
            startPrint();
        }
    }

    @Override
    public boolean finish(int cause) {
        // Cancels the retry timer and removes both children before reporting; modelOk is reported
        // only for a positive cause.
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        TaskScheduler.getInstance().remove(this.tipId);
        TaskScheduler.getInstance().remove(this.dialogId);
        LogManager.write("end print.");
        if (cause > 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.sessionId, this.modelOk);
        }
        // The loader's future is removed from the TaskManager, and the holder's references are
        // cleared.
        if (pendingTask != null) {
            if ((FutureTask) pendingTask.secondary != null) {
                TaskManager.getInstance().remove2((FutureTask) pendingTask.secondary);
            }
            pendingTask.secondary = null;
            pendingTask.primary = null;
            pendingTask.target = null;
        }
        this.pendingTask = null;
        this.modelData = null;
        this.modelResult = null;
        this.taskId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object data, int type, int errorCode, int msgId) {
        // Printer status 1 sends code 1 with the paper message and status 2 sends code 2 with the
        // heat message, both with dialog status 2. Any other value sends code 0 with the printing
        // message and dialog status 3. Every event of this type is consumed, even with null data.
        if (type == 257) {
            if (data != null) {
                int printStatus = (int) data;
                TaskData message = new TaskData();
                message.status = 2;
                message.count = StringResources.printing;
                if (printStatus == 1) {
                    message.count = StringResources.tips_short_of_paper;
                } else if (printStatus == 2) {
                    message.count = StringResources.tips_too_hot;
                }
                if (printStatus == 1) {
                    TaskScheduler.getInstance().sendMessage(1, 524, this.taskId, this.sessionId);
                } else if (printStatus == 2) {
                    TaskScheduler.getInstance().sendMessage(2, 524, this.taskId, this.sessionId);
                } else {
                    message.status = 3;
                    TaskScheduler.getInstance().sendMessage(0, 524, this.taskId, this.sessionId);
                }
                // The dialog message is sent only while the status task is still open.
                if (this.dialogId != 0) {
                    TaskScheduler.getInstance().sendMessage(message, 521, this.taskId, this.dialogId);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onModelResult(int i, boolean b, int status, Object resultData, String error) {
        // A failed model result ends the task without printing.
        if (b) {
            this.modelResult = resultData;
            startPrint();
        } else {
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }
}
