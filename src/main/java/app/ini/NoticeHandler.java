package app.ini;

import android.text.TextUtils;

import com.google.android.gms.internal.measurement.ErrorUtils;

import app.data.Detail;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.prompt.DialogArgs;
import app.prefs.StringResources;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.ui.TaskHandler;
import log.LogManager;
import widgetutil.TaskCallback;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Task that either prints (mode 0) or shows as a timed dialog (mode 1) the text in content. Any
 * other mode fails at once. Every path ends by removing taskId from the scheduler.
 */
public final class NoticeHandler implements TaskHandle {

    public TaskCallback listener;
    public int taskId;
    public int sequence;
    public String content;
    public int mode;

    public int remainingSeconds;
    public int countdownTimerId;

    public int waitTimerId;
    public int printTimerId;
    public int tipsTimerId;

    /**
     * Sends a status-200 notice carrying the given status code and message. If serialisation
     * throws JSONException, nothing is sent.
     */
    public static void sendNotice(int status, String message) {
        TaskHandler response = new TaskHandler(10, (byte) 0);
        response.size = 200;
        response.target = "success";
        ArrayList<Object> list = new ArrayList<>();
        Detail detail = new Detail();
        detail.title = "Notice";
        detail.size = status;
        detail.header = message;
        list.add(detail);
        response.extra = list;
        try {
            final String json = ErrorUtils.toJson(response);
            ServerControlHandler.getInstance().sendData(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Sends a status-400 report, then removes the task. The report is sent before removal, so it
     * goes out before the task is torn down.
     */
    public final void reportFailure(String error) {
        TaskHandler response = new TaskHandler(10, (byte) 0);
        response.size = 400;
        response.target = "Notice failed";
        ArrayList<Object> list = new ArrayList<>();
        Detail detail = new Detail();
        detail.title = "Notice";
        detail.size = 1;
        detail.header = error;
        list.add(detail);
        response.extra = list;
        try {
            final String json = ErrorUtils.toJson(response);
            ServerControlHandler.getInstance().sendData(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public void onReply(int tag, Object payload) {
        // Each id is zeroed before it is handled, so a later reply cannot match an id that is
        // already spent.
        if (tag == waitTimerId) {
            waitTimerId = 0;
            sendNotice(2, "Finished");
            TaskScheduler.getInstance().remove(taskId);
        } else if (tag == printTimerId) {
            printTimerId = 0;
            // A null payload keeps the default 14, which falls through to the failure branch.
            int result = 14;
            if (payload != null) {
                result = (int) payload;
            }
            if (result == 12) {
                LogManager.write("print success");
                sendNotice(2, "Finished");
                TaskScheduler.getInstance().remove(taskId);
            } else if (result == 13) {
                DialogArgs args = DialogArgs.create(0, 2, StringResources.tips_short_of_paper, 
                                                    StringResources.tips_skip, 0);
                tipsTimerId = TaskScheduler.getInstance().createTask(args, taskId, null);
            } else {
                LogManager.write("notice failed - print.");
                reportFailure("Print failed");
            }
        } else if (tag == tipsTimerId) {
            tipsTimerId = 0;
            if (payload != null) {
                // Answer 4 cancels. Any other non-null answer retries printing the same content.
                if ((int) payload == 4) {
                    reportFailure("Printing canceled");
                } else {
                    printContent(content);
                }
            } else {
                reportFailure("Print failed");
            }
        }
    }

    public final void printContent(String text) {
        // Null or empty text fails before any print job is created.
        if (TextUtils.isEmpty(text)) {
            reportFailure("No content");
            return;
        }
        PrintLayout printData = new PrintLayout(0, 10);
        printData.content = text;
        PrintJobTask task = new PrintJobTask(printData);
        printTimerId = TaskScheduler.getInstance().createTask(task, taskId, null);
    }

    @Override
    public String getName() {
        return "NoticeHandler";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int id, int count, Object payload) {
        taskId = id;
        sequence = count;
        String display = content;
        if (mode == 0) {
            sendNotice(0, "Printing");
            printContent(display);
        } else if (mode == 1) {
            sendNotice(0, "Showing");
            if (!TextUtils.isEmpty(display)) {
                // A non-zero duration under 5 s is raised to 5, but 0 is left alone. For example,
                // 3 gives 5000 ms and 0 gives 0 ms.
                if (remainingSeconds < 5 && remainingSeconds != 0) {
                    remainingSeconds = 5;
                }
                DialogArgs args = DialogArgs.create("Notice", 0, display,
                        remainingSeconds * 1000);
                // The previous waitTimerId is passed in, so a restart targets the existing dialog
                // id.
                waitTimerId = TaskScheduler.getInstance().createChildTask(waitTimerId, args, taskId);
            } else {
                reportFailure("No content");
            }
        } else {
            reportFailure("Type not supported");
        }
    }

    @Override
    public void onAbort(int id) {
        // Countdown tick: it takes one second off, reports the remaining seconds to the listener,
        // and re-arms itself. At zero it finishes and removes both the wait dialog and the task.
        if (id == countdownTimerId) {
            countdownTimerId = 0;
            if (remainingSeconds > 0) {
                remainingSeconds--;
            }
            if (listener != null) {
                listener.onTaskSuccess(0, remainingSeconds, null);
            }
            if (remainingSeconds > 0) {
                countdownTimerId = TaskScheduler.getInstance().sendDelayed(1000L, countdownTimerId,
                        taskId);
            } else {
                sendNotice(2, "Finished");
                TaskScheduler.getInstance().remove(waitTimerId);
                TaskScheduler.getInstance().remove(taskId);
            }
        }
    }

    @Override
    public boolean finish(int status) {
        // The listener always gets onTaskFail and is then cleared, so no countdown update reaches
        // it after finish.
        TaskScheduler.getInstance().complete(taskId, sequence, null);
        TaskScheduler.getInstance().remove(waitTimerId);
        TaskScheduler.getInstance().remove(tipsTimerId);
        TaskScheduler.getInstance().remove(printTimerId);
        if (listener != null) {
            listener.onTaskFail(0, 0, null);
            listener = null;
        }
        taskId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int type, int p1, int p2) {
        // Type 5 registers (or clears) the countdown progress listener
        if (type == 5) {
            if (payload != null) {
                listener = (TaskCallback) payload;
                // Ticking starts only while time remains, so a zero duration never schedules a
                // tick.
                if (remainingSeconds > 0) {
                    listener.onTaskSuccess(0, remainingSeconds, null);
                    countdownTimerId = TaskScheduler.getInstance().sendDelayed(1000L,
                            countdownTimerId, taskId);
                }
            } else {
                listener = null;
            }
            return true;
        }
        return false;
    }
}
