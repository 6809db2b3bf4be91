/*
 * Runs one numbered step as a scheduled task. It either saves configured text, color and size
 * values or asks the user to confirm turning an option on or off, and then posts the result as a
 * request. start() records the task id and creates one child task, a save task for most steps and
 * a confirm dialog for step 3, keeping its token. onReply() matches the returned token against
 * saveToken, sendToken or toggleToken to decide the next step. A reply to the send request, or any
 * empty or declined reply, removes the whole task. finish() removes the children and clears the
 * task state.
 */
package app.command;

import android.text.TextUtils;

import app.config.AppConfig;
import app.dialog.DialogTask;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.prefs.StringResources;
import app.prompt.DialogArgs;
import app.util.StringUtils;

import com.evsavex.base.BaseApplication;

public final class CkHandler
        implements TaskHandle {
    /**
     * Zero-based step index; requests send it as k=step+1, so step 0 is sent as k=1.
     */
    private final int step;
    /**
     * taskId comes from start's method argument and is this handle's token; mode comes from
     * commandCode and is handed back to complete() in finish().
     */
    private int taskId, mode;
    private AppConfig settings;
    private boolean isOpen = true;
    /**
     * Tokens of the child tasks this handle created, matched in onReply; each is set back to 0
     * once its reply has been handled.
     */
    private int saveToken, sendToken, toggleToken;

    public CkHandler(int step) {
        this.step = step;
        this.settings = BaseApplication.getSettingItemsController().settings;
    }

    @Override
    public void onReply(int token, Object saveObj) {
        if (saveToken == token) {
            saveToken = 0;
            String history = (String) saveObj;
            // A null or empty result from the save task ends the whole task without sending
            // anything.
            if (TextUtils.isEmpty(history)) {
                TaskScheduler.getInstance().remove(taskId);
                return;
            }
            String url = BaseApplication.getSettingItemsController().settings.buildUrl(0, null);
            // Sends the saved value as the num parameter. For example, step 0 with history "12"
            // posts k=1&num=12.
            sendToken = TaskScheduler.getInstance().createTask(
                    CommandHandler.create(null, url, "k=" + (step + 1) + "&num=" + history, false),
                    taskId, null);
        } else if (sendToken == token) {
            sendToken = 0;
            // The send request was the last child, so its reply, whatever it holds, removes the
            // parent task.
            TaskScheduler.getInstance().remove(taskId);
        } else if (toggleToken == token) {
            toggleToken = 0;
            // A null reply counts as 4, so only an explicit 5 leads to a send and anything else
            // removes the task.
            int r = saveObj != null ? (Integer) saveObj : 4;
            if (r == 5) {
                String url = settings.buildUrl(0, null);
                String j = String.valueOf(isOpen ? 1 : 0);
                String c = "k=" + (step + 1) + "&num=" + j;
                // num and open carry the same 0/1 flag. For step 3 with isOpen true the body is
                // k=4&num=1&open=1.
                j = c + "&open=" + (isOpen ? 1 : 0);
                sendToken = TaskScheduler.getInstance().createTask(CommandHandler.create(null, url, j, false), taskId, null);
            } else
                TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public String getName() {
        return "HtCKHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int method, int commandCode, Object transfer) {
        taskId = method;
        mode = commandCode;
        // only the first four steps have configured text, color and size
        String key = "";
        // Steps 4 and above keep the defaults: an empty key, color 0 and size 1.
        if (step < 4) {
            String[] keys = settings.pageNames;
            if (keys != null && step < keys.length && keys[step] != null)
                key = keys[step];
        }
        int textColor = 0;
        if (step < 4 && settings.regionCodes != null)
            textColor = settings.regionCodes[step];
        int textSize = 1;
        if (step < 4 && settings.extraSlots != null)
            textSize = settings.extraSlots[step];
        if (step != 3) {
            saveToken = TaskScheduler.getInstance().createTask(createSaveTask(key, textColor, textSize), taskId, null);
        } else {
            String ok = TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_press_ok);
            String oc = TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_open_close);
            // The current state comes from bit 0 of interactFlags, and the fancy setting forces it
            // on.
            isOpen = (settings.interactFlags & (1)) > 0;
            if (settings.fancy)
                isOpen = true;
            String[] ocs = oc.split("/");
            if (!TextUtils.isEmpty(key)) {
                // A configured label replaces the resource labels only when it splits into exactly
                // two parts around "/".
                String[] r = key.split("/");
                if (r.length == 2)
                    ocs = r;
            }
            // When the state is off and only one label exists, the first label is shown and isOpen
            // is forced back to true, so the later request reports it as open.
            if (!isOpen) {
                if (ocs.length > 1)
                    key = ocs[1];
                else {
                    key = ocs[0];
                    isOpen = true;
                }
            } else
                key = ocs[0];
            // The dialog text is the OK tip, a space, and the chosen label.
            toggleToken = TaskScheduler.getInstance().createChildTask(toggleToken, DialogArgs.create(key, 2, StringUtils.concat(ok, " ", key), 0), taskId);
        }
    }

    @Override
    public void onAbort(int method) {
    }

    @Override
    public boolean finish(int method) {
        // Removes every child by its token, including ones that never started and whose token is
        // still 0.
        TaskScheduler.getInstance().remove(toggleToken);
        TaskScheduler.getInstance().remove(sendToken);
        TaskScheduler.getInstance().remove(saveToken);
        // The scheduler is told of completion only when method is positive.
        if (method > 0)
            TaskScheduler.getInstance().complete(taskId, mode, null);
        taskId = 0;
        settings = null;
        return true;
    }

    @Override
    public boolean handleEvent(Object data, int what, int arg1, int arg2) {
        return false;
    }


    /**
     * The save task receives the key as data, the color as dataLength and the size as dataType.
     */
    private DialogTask createSaveTask(String key, int textColor, int textSize) {
        DialogTask r = new DialogTask();
        r.data = key;
        r.dataLength = textColor;
        r.dataType = textSize;
        return r;
    }
}
