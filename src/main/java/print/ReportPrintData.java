package print;

import java.util.List;
import java.util.concurrent.FutureTask;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.prefs.StringResources;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.task.EmailTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import widgetutil.TaskCallback;

/**
 * Prints the rows of the report screen: EmailTask turns them into print lines under a
 * "start-end" header, and PrintJobTask prints those. The screen registers itself through
 * notifyTask and hears the outcome as a message.
 */
public final class ReportPrintData implements TaskHandle, ThreadResultListener {
    public List items;
    public final String startTime;
    public final String endTime;
    public int taskId;
    public int parentId;
    public int printTaskId;
    public FutureTask future;
    public TaskCallback callback;
    public String message;

    public ReportPrintData(List items, String startTime, String endTime) {
        this.items = items;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String getName() {
        return "PrtReportHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int token, int parentId, Object data) {
        this.taskId = token;
        this.parentId = parentId;
        future = TaskManager.getInstance().execute(new EmailTask(items, startTime, endTime), this);
        if (future == null) {
            message = TaskScheduler.getInstance().context.getString(StringResources.tips_print_fail);
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object result) {
        future = null;
        List lines = (List) result;
        if (lines == null || lines.size() <= 1) {
            // only the header line: nothing to print
            message = TaskScheduler.getInstance().context.getString(StringResources.no_data_to_print);
            TaskScheduler.getInstance().remove(taskId);
            return;
        }
        PrintLayout layout = new PrintLayout(3, 11);
        layout.items = lines;
        layout.hasHeader = true;
        layout.hasFooter = true;
        printTaskId = TaskScheduler.getInstance().createTask(new PrintJobTask(layout), taskId, null);
    }

    @Override
    public void onReply(int token, Object value) {
        if (printTaskId == token) {
            printTaskId = 0;
            // PrintJobTask ends with 12 once every copy printed.
            int state = value != null ? (int) value : 14;
            message = TaskScheduler.getInstance().context.getString(state == 12 ? StringResources.tips_print_finish : StringResources.tips_print_fail);
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public boolean handleEvent(Object value, int event, int intParam, int intParam2) {
        // event 5 attaches the screen that waits for the outcome
        if (event == 5) {
            callback = (TaskCallback) value;
            return true;
        }
        return false;
    }

    @Override
    public void onAbort(int token) {
    }

    @Override
    public boolean finish(int err) {
        if (future != null) {
            TaskManager.getInstance().remove2(future);
            future = null;
        }
        TaskScheduler.getInstance().remove(printTaskId);
        printTaskId = 0;
        if (callback != null) {
            callback.onTaskSuccess(0, 0, message);
            callback = null;
        }
        if (err > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, message);
        }
        items = null;
        taskId = 0;
        return true;
    }
}
