/*
 * Drives one scheduled task through TaskScheduler in one of three ways chosen by kind. Kind 0 runs
 * a StartupTask with a 30-second timeout and retries a refused start; kind 1 shows a prompt dialog
 * built by buildPrompt; any other kind runs a TemplateSaveService after a short delay and retries
 * failures. start runs first and arms delays with sendDelayed, while onAbort, onReply,
 * onModelResult and handleEvent act on incoming tokens and results by comparing them with
 * timerToken and retryToken. finish cancels timers and pending work and hands the stored result to
 * TaskScheduler.complete when its argument is positive. What callback, params and the token fields
 * hold depends on kind.
 */
package app.task5;

import android.text.TextUtils;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;
import app.print.data.LayoutInfo;
import app.sb.TemplateSaveService;
import app.task3.TaskManager;
import app.task4.StartupTask;
import app.tasks3.MultiTaskHolder;
import dialog.DialogLauncher;
import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import log.LogManager;
import widgetutil.TaskCallback;

import java.util.concurrent.FutureTask;

public final class TaskHandler implements TaskHandle, ModelResultListener {

    /**
     * Cleared by finish for kind 0.
     */
    public static TaskHandler instance = null;

    /**
     * Result slot: the model result for kind 0, the registered TaskCallback for kind 1, and for
     * other kinds null on success or the failure message.
     */
    public Object callback;
    /**
     * A MultiTaskHolder for kind 0 and the save kinds, a LayoutInfo for kind 1.
     */
    public Object params;

    public final int kind;

    public int taskId;
    public int extra;

    /**
     * Token from sendDelayed for the main delay: the 30-second timeout for kind 0, the one-second
     * poll for kind 1, the save delay otherwise.
     */
    public int timerToken;
    /**
     * For kind 0 the token of the 100 ms restart delay, for kind 1 the token returned by
     * showPrompt, for the save kinds a count of failed attempts.
     */
    public int retryToken;
    /**
     * Restart attempts for kind 0, the dialog result for kind 1 (4 until a reply carries one), and
     * the saveFlags handed to TemplateSaveService otherwise.
     */
    public int retryCount;

    public TaskHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Builds a kind 1 handler whose LayoutInfo gets its text from string resource anc when
     * positive, its info from text or else from resource des when positive, endX from the theme
     * colour, and position and centering from sx, sy and the settings; resources are read through
     * TaskScheduler's context.
     */
    public static TaskHandler buildPrompt(int anc, int des, int sx, int sy, String text) {
        TaskHandler inst = new TaskHandler(1);
        inst.retryCount = 4;

        inst.params = new LayoutInfo();

        if (!TextUtils.isEmpty(null)) {
            ((LayoutInfo) inst.params).text = null;
        } else if (anc > 0) {
            ((LayoutInfo) inst.params).text = TaskScheduler.getInstance().context.getResources().getString(anc);
        }

        if (!TextUtils.isEmpty(text)) {
            ((LayoutInfo) inst.params).info = text;
        } else if (des > 0) {
            ((LayoutInfo) inst.params).info = TaskScheduler.getInstance().context.getString(des);
        }

        ((LayoutInfo) inst.params).endX = BaseApplication.getSettingItemsController().theme.themeColor;
        ((LayoutInfo) inst.params).startX = sx;
        ((LayoutInfo) inst.params).startY = sy;
        ((LayoutInfo) inst.params).centered = BaseApplication.getSettingItemsController().settings.centered;
        return inst;
    }

    private void onReplyFetch(int token, Object obj) {}

    private void onReplySave(int token, Object obj) {}

    @Override
    public void onModelResult(int i, boolean s, int t, Object r, String m) {
        int ret;
        switch (kind) {
            case 0:
                this.callback = r;
                TaskScheduler.getInstance().remove(this.taskId);
                break;
            default:
                // retry a failed result up to three times before reporting it
                if (!s && this.retryToken < 3) {
                    this.retryToken++;
                    this.timerToken = TaskScheduler.getInstance().sendDelayed((this.retryToken + 1) * 300L, this.timerToken, this.taskId);
                    return;
                }

                // On success callback is null; on failure it is the message, or an empty string
                // when none came, and finish passes it to complete.
                this.callback = null;
                if (!s) {
                    this.callback = "";
                    if (r != null) {
                        this.callback = (String) r;
                    }
                }
                ret = BaseApplication.getSettingItemsController().settings.workMode;
                int select = BaseApplication.getSettingItemsController().settings.getSelectMode();
                boolean writeOnly = BaseApplication.getSettingItemsController().settings.isWriteOnly();

                // Message 539 carries true when work mode 3 or 4 is paired with select mode 1, or
                // when write-only is set.
                TaskScheduler.getInstance().sendMessage(((ret == 3 || ret == 4) && select == 1) || writeOnly, 539, 0, 0);
                TaskScheduler.getInstance().remove(this.taskId);
                break;
        }
    }

    @Override
    public void onReply(int token, Object payload) {
        switch (kind) {
            case 0:
                break;
            case 1:
                // Only the reply to the shown dialog counts; its Integer payload becomes the
                // result finish reports, and clearing callback first keeps finish from calling
                // onTaskFail.
                if (token == this.retryToken) {
                    this.retryToken = 0;
                    this.callback = null;
                    if (payload != null) {
                        this.retryCount = (Integer) payload;
                    }
                    TaskScheduler.getInstance().remove(this.taskId);
                }
                break;
        }
    }

    @Override
    public String getName() {
        switch (kind) {
            case 0:
                return "";
            case 1:
                return "GeDgHandle";
            default:
                return "PmSvHandle";
        }
    }

    /**
     * Every kind returns taskId.
     */
    @Override
    public int getToken() {
        switch (kind) {
            case 0:
            default:
                return this.taskId;
            case 1:
                return this.taskId;
        }
    }

    /**
     * Stores the task id and extra that finish later reports, then starts the kind's work.
     */
    @Override
    public void start(int type, int extra, Object target) {
        StartupTask tk;
        switch (kind) {
            case 0:
                this.taskId = type;
                this.extra = extra;
                MultiTaskHolder theTask = new MultiTaskHolder(13);
                theTask.primary = this;
                tk = new StartupTask(13);
                theTask.target = tk;
                this.params = theTask;
                // Armed before execute so the 30-second timeout runs even when the start is
                // refused; a null from execute is a refusal and schedules a retry after 100 ms.
                this.timerToken = TaskScheduler.getInstance().sendDelayed(30000L, this.timerToken, this.taskId);
                theTask = (MultiTaskHolder) this.params;
                if ((theTask.secondary = TaskManager.getInstance().execute((StartupTask) theTask.target, theTask)) == null) {
                    theTask.target = null;
                    this.retryToken = TaskScheduler.getInstance().sendDelayed(100L, this.retryToken, this.taskId);
                }
                break;
            case 1:
                this.taskId = type;
                this.extra = extra;
                if (this.params != null) {
                    // The prompt's token is kept in retryToken so onReply can match its reply; the
                    // one-second timer then polls for a callback.
                    this.retryToken = DialogLauncher.showPrompt(type, (LayoutInfo) this.params, BaseApplication.getSettingItemsController().settings.banned ? 1 : 0);
                    this.timerToken = TaskScheduler.getInstance().sendDelayed(1000L, this.timerToken, this.taskId);
                } else {
                    TaskScheduler.getInstance().remove(this.taskId);
                }
                break;
            default:
                this.taskId = type;
                this.extra = extra;

                // Resets the failure count that onModelResult uses to space retries; the first
                // save runs 300 ms later.
                this.retryToken = 0;

                LogManager.write("onCreate:param save");
                this.timerToken = TaskScheduler.getInstance().sendDelayed((this.retryToken + 1) * 300L, this.timerToken, this.taskId);
                break;
        }
    }

    @Override
    public void onAbort(int timer) {
        switch (kind) {
            case 0:
                // Kind 0: a fired retry delay bumps retryCount and starts a new StartupTask while
                // it stays below 3, so three refused starts in a row end the task; a fired timeout
                // ends it too.
                if (this.retryToken == timer) {
                    this.retryToken = 0;
                    this.retryCount++;
                    if (this.retryCount < 3) {
                        MultiTaskHolder theTask = (MultiTaskHolder) this.params;
                        // The refused start cleared the target, so the retry runs a new one.
                        theTask.target = new StartupTask(13);
                        if ((theTask.secondary = TaskManager.getInstance().execute((StartupTask) theTask.target, theTask)) == null) {
                            theTask.target = null;
                            this.retryToken = TaskScheduler.getInstance().sendDelayed(100L, this.retryToken, this.taskId);
                        }
                    } else {
                        TaskScheduler.getInstance().remove(this.taskId);
                    }
                } else if (this.timerToken == timer) {
                    this.timerToken = 0;
                    TaskScheduler.getInstance().remove(this.taskId);
                }
                break;
            case 1:
                if (this.timerToken == timer) {
                    this.timerToken = 0;
                    // The poll repeats every second until handleEvent has stored a callback, which
                    // is then told of success, and the timer is not re-armed.
                    TaskCallback tk = (TaskCallback) this.callback;
                    if (tk != null) {
                        tk.onTaskSuccess(0, 0, null);
                    } else {
                        this.timerToken = TaskScheduler.getInstance().sendDelayed(1000L, this.timerToken, this.taskId);
                    }
                }
                break;
            default:
                if (this.timerToken == timer) {
                    this.timerToken = 0;
                    // Any earlier save's future is withdrawn and its holder emptied before a fresh
                    // TemplateSaveService starts, so each timer tick replaces the previous save.
                    MultiTaskHolder theTask = (MultiTaskHolder) this.params;
                    if (theTask != null) {
                        if ((FutureTask) theTask.secondary != null) {
                            TaskManager.getInstance().remove2((FutureTask) theTask.secondary);
                        }
                        theTask.secondary = null;
                        theTask.primary = null;
                        theTask.target = null;
                        this.params = null;
                    }
                    theTask = new MultiTaskHolder(1);
                    theTask.primary = this;
                    TemplateSaveService tk = new TemplateSaveService();
                    tk.saveFlags = this.retryCount;
                    theTask.target = tk;
                    this.params = theTask;
                    // A refused start only drops the target; no further delay is armed here.
                    if ((theTask.secondary = TaskManager.getInstance().execute((TemplateSaveService) theTask.target, theTask)) == null) {
                        theTask.target = null;
                    }
                    LogManager.write("timer:param save");
                }
                break;
        }
    }


    @Override
    public boolean finish(int type) {
        switch (kind) {
            case 0:
                TaskScheduler.getInstance().resetTask(this.timerToken);
                this.timerToken = 0;
                TaskScheduler.getInstance().resetTask(this.retryToken);
                this.retryToken = 0;
                instance = null;
                MultiTaskHolder theTask = (MultiTaskHolder) this.params;
                if (theTask != null) {
                    if ((FutureTask) theTask.secondary != null) {
                        TaskManager.getInstance().remove2((FutureTask) theTask.secondary);
                    }
                    theTask.target = null;
                    theTask.primary = null;
                    this.params = null;
                }
                if (type > 0) {
                    TaskScheduler.getInstance().complete(this.taskId, this.extra, this.callback);
                }
                this.callback = null;
                this.taskId = 0;
                break;
            case 1:
                TaskScheduler.getInstance().resetTask(this.timerToken);
                this.timerToken = 0;
                TaskCallback tk = (TaskCallback) this.callback;
                if (tk != null) {
                    tk.onTaskFail(0, 0, null);
                    this.callback = null;
                }
                this.params = null;
                this.retryToken = 0;
                if (type > 0) {
                    TaskScheduler.getInstance().complete(this.taskId, this.extra, this.retryCount);
                }
                this.taskId = 0;
                break;
            default:
                TaskScheduler.getInstance().resetTask(this.timerToken);
                this.timerToken = 0;
                if (type > 0) {
                    TaskScheduler.getInstance().complete(this.taskId, this.extra, (String)this.callback);
                }
                theTask = (MultiTaskHolder) this.params;
                if (theTask != null) {
                    if ((FutureTask) theTask.secondary != null) {
                        TaskManager.getInstance().remove2((FutureTask) theTask.secondary);
                    }
                    theTask.secondary = null;
                    theTask.primary = null;
                    theTask.target = null;
                    this.params = null;
                }
                this.callback = null;
                this.taskId = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int token, int data1, int data2) {
        boolean ok;
        switch (kind) {
            case 0:
            default:
                ok = false;
                break;
            case 1:
                ok = false;
                switch (token) {
                    case 5:
                        if (payload != null) {
                            this.callback = (TaskCallback) payload;
                        } else {
                            this.callback = null;
                        }
                        ok = true;
                        break;
                }
                break;
        }
        return ok;
    }
}
