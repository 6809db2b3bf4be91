package app.prompt;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import dialog.DialogLauncher;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.print.data.LayoutInfo;
import app.res.Strings;
import widgetutil.TaskCallback;

/**
 * A popup tip or question run as a task. The callers give the level first and the type second.
 * The type picks the buttons: 2 confirm and cancel, any other confirm only. A level of 2 or 3
 * shows the text in red. With a timeout the popup closes by itself after that many milliseconds.
 * The popup's answer (5 confirm, 4 closed) goes to the parent task.
 */
public final class DialogArgs implements TaskHandle {
    public final int type;
    public final int level;
    public final int titleRes;
    public final int messageRes;
    public final String title;
    public final String message;
    public final int timeout;

    public int taskId;
    public int parentId;
    public int popupId;
    public int timerId;
    public int pollId;
    public Object answer;
    public TaskCallback popup;
    public boolean force;
    // Button texts in place of confirm and cancel, when set.
    public int positiveText;
    public int negativeText;

    public DialogArgs(int level, int type, int titleRes, int messageRes, String title, String message, int timeout) {
        this.type = type;
        this.level = level;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.title = title;
        this.message = message;
        this.timeout = timeout;
    }

    public static DialogArgs create(int level, int type, int titleRes, int messageRes, int timeout) {
        return new DialogArgs(level, type, titleRes, messageRes, null, null, timeout);
    }

    public static DialogArgs create(int level, int type, int titleRes, int timeout, String message) {
        return new DialogArgs(level, type, titleRes, 0, null, message, timeout);
    }

    public static DialogArgs create(String title, int type, String message, int timeout) {
        return new DialogArgs(0, type, 0, 0, title, message, timeout);
    }

    /**
     * A forced prompt always opens as an activity popup, whatever the prompt style.
     */
    public static DialogArgs create(int level, int type, int timeout, String title, String message, boolean force) {
        DialogArgs args = new DialogArgs(level, type, 0, 0, title, message, timeout);
        args.force = force;
        return args;
    }

    @Override
    public void start(int id, int parent, Object data) {
        this.taskId = id;
        this.parentId = parent;
        TaskScheduler scheduler = TaskScheduler.getInstance();
        LayoutInfo info = new LayoutInfo();
        info.text = !TextUtils.isEmpty(this.title) ? this.title
                : this.titleRes > 0 ? scheduler.context.getString(this.titleRes) : null;
        info.info = !TextUtils.isEmpty(this.message) ? this.message
                : this.messageRes > 0 ? scheduler.context.getString(this.messageRes) : null;
        info.endX = BaseApplication.getSettingItemsController().theme.themeColor;
        info.endY = this.level;
        info.startX = this.positiveText > 0 ? this.positiveText : Strings.dialog_status_confirm;
        info.startY = this.type == 2 ? (this.negativeText > 0 ? this.negativeText : Strings.dialog_status_cancel) : 0;
        info.centered = BaseApplication.getSettingItemsController().settings.centered;
        this.popupId = DialogLauncher.showPrompt(id, info, this.force || BaseApplication.getSettingItemsController().settings.banned ? 1 : 0);
        // The popup enables its buttons once it is told the task is ready.
        this.pollId = scheduler.sendDelayed(1000L, this.pollId, id);
        if (this.timeout > 0) {
            this.timerId = scheduler.sendDelayed(this.timeout, this.timerId, id);
        }
    }

    @Override
    public void onReply(int id, Object data) {
        if (id == this.popupId) {
            this.popupId = 0;
            this.answer = data;
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    @Override
    public void onAbort(int timer) {
        if (timer == this.timerId) {
            // Timed out: closed without an answer.
            this.timerId = 0;
            this.answer = 4;
            TaskScheduler.getInstance().remove(this.taskId);
        } else if (timer == this.pollId) {
            this.pollId = 0;
            if (this.popup != null) {
                this.popup.onTaskSuccess(0, 0, null);
            } else {
                this.pollId = TaskScheduler.getInstance().sendDelayed(1000L, this.pollId, this.taskId);
            }
        }
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg1, int arg2) {
        if (what == 5) {
            this.popup = (TaskCallback) obj;
            return true;
        }
        return false;
    }

    @Override
    public boolean finish(int reason) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.resetTask(this.timerId);
        scheduler.resetTask(this.pollId);
        this.timerId = 0;
        this.pollId = 0;
        // Closing the popup from here when it is still up.
        if (this.popup != null) {
            this.popup.onTaskFail(0, 0, null);
            this.popup = null;
        }
        if (reason > 0) {
            scheduler.complete(this.taskId, this.parentId, this.answer);
        }
        this.taskId = 0;
        return true;
    }

    @Override
    public String getName() {
        return "TipsDgHandle";
    }

    @Override
    public int getToken() {
        return this.taskId;
    }
}
