package process;

import java.io.File;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.print.handle.HtmlPrintConfig;
import app.print.handle.ShowHtmlHandle;

/**
 * Shows the error page the order server sent (saved by OrderSearchTask as
 * S-ErrorMessage-order-html.xml) through a ShowHtmlHandle. current is the page task while it
 * runs, and showing is set while the page is up.
 */
public final class ErrorPageTask implements TaskHandle {
    public static volatile ErrorPageTask current;

    public final String filePath;
    public final boolean autoProcess;
    public int id;
    public int parentId;
    public int pageId;
    public boolean showing;

    public ErrorPageTask(String filePath, boolean autoProcess) {
        this.filePath = filePath;
        this.autoProcess = autoProcess;
    }

    public static ErrorPageTask create(String filePath, boolean autoProcess) {
        return new ErrorPageTask(filePath, autoProcess);
    }

    @Override
    public String getName() {
        return "ErrorPageTask";
    }

    @Override
    public int getToken() {
        return id;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.id = taskId;
        this.parentId = parentId;
        current = this;
        // Nothing to show when the server sent no error page
        if (filePath == null || !new File(filePath).exists()) {
            TaskScheduler.getInstance().remove(taskId);
            return;
        }
        ShowHtmlHandle page = new ShowHtmlHandle(filePath, null, 0, false, false, autoProcess, null, 0, new HtmlPrintConfig());
        pageId = TaskScheduler.getInstance().createTask(page, taskId, null);
        showing = pageId > 0;
        if (!showing) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public void onReply(int childId, Object obj) {
        if (pageId == childId) {
            pageId = 0;
            showing = false;
            TaskScheduler.getInstance().remove(id);
        }
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg, int target) {
        return false;
    }

    @Override
    public void onAbort(int timerId) {
    }

    @Override
    public boolean finish(int reason) {
        TaskScheduler.getInstance().remove(pageId);
        pageId = 0;
        showing = false;
        if (current == this) {
            current = null;
        }
        if (reason > 0) {
            TaskScheduler.getInstance().complete(id, parentId, null);
        }
        id = 0;
        return true;
    }
}
