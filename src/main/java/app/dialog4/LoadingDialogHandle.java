/*
 * Shows a loading dialog for one scheduled task and reports back when it closes. start saves the
 * request id and flags, fills an ImageInfo2 with the text, the notify flag and the theme colour,
 * and then opens either an activity dialog or an overlay dialog. onReply tells apart a reply from
 * the loading dialog (pendingId) and one from the exit confirmation prompt (confirmId).
 * handleEvent installs the callback, and when notify is set it opens that prompt. finish signals
 * the callback, closes the prompt, reports the confirmed flag if notify is set, and clears all
 * three ids.
 */
package app.dialog4;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.LoadingActivityDialog;
import com.google.android.gms.internal.measurement.StorageUtils;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.print.data.ImageInfo2;
import app.res.Strings;
import app.task5.TaskHandler;
import dialog.LoadingDialog;
import widgetutil.TaskCallback;

public final class LoadingDialogHandle implements TaskHandle {
    /**
     * Id of the open exit-confirmation child task, or 0 when none is open; it is cleared when the
     * prompt replies or the handle finishes.
     */
    public int confirmId;
    /**
     * Id returned when the loading dialog was launched; onReply uses it to recognise the dialog's
     * own reply.
     */
    public int pendingId;
    public String data;
    public boolean confirmed;
    /**
     * Copied into the dialog as its visible flag. It also turns on the exit confirmation in
     * handleEvent and makes finish report a result.
     */
    public boolean notify;
    public int requestId;
    public int flags;
    public TaskCallback callback;

    public LoadingDialogHandle() {
    }

    @Override
    public final void onReply(int requestCode, Object result) {
        // The loading dialog closed, so its callback is dropped and the whole request is removed
        // from the scheduler.
        if (this.pendingId == requestCode) {
            this.pendingId = 0;
            this.callback = null;
            TaskScheduler.getInstance().remove(this.requestId);
        } else if (this.confirmId == requestCode) {
            this.confirmId = 0;
            // requestCode is reused to hold the prompt's answer, and a null result counts as 4.
            // Only an answer of 5 sets confirmed and removes the request, so for a null or 4
            // answer the prompt closes and the loading dialog stays.
            requestCode = 4;
            if (result != null) {
                requestCode = ((Integer) result).intValue();
            }
            if (requestCode == 5) {
                this.confirmed = true;
                TaskScheduler.getInstance().remove(this.requestId);
            }
        }
    }

    @Override
    public final String getName() {
        return "LdDgHandle";
    }

    @Override
    public final boolean finish(int i) {
        if (this.callback != null) {
            this.callback.onTaskSuccess(0, 0, null);
            this.callback = null;
        }
        // The prompt is removed even when none is open, in which case confirmId is 0.
        TaskScheduler.getInstance().remove(this.confirmId);
        if (this.notify) {
            // Completion is reported only when notify is set, and the value passed is the Boolean
            // confirmed flag.
            TaskScheduler.getInstance().complete(this.requestId, this.flags, Boolean.valueOf(this.confirmed));
        }
        this.pendingId = 0;
        this.confirmId = 0;
        this.requestId = 0;
        return true;
    }

    @Override
    public final void onAbort(int i) {
    }

    @Override
    public final boolean handleEvent(Object object, int n, int n2, int n3) {
        // Event 5 returns true whether it sets or clears the callback. Every other event,
        // including the one that opens the prompt, returns false.
        boolean bl = true;
        if (n == 5) {
            if (object != null) {
                this.callback = (TaskCallback)object;
                return bl;
            } else {
                this.callback = null;
                return bl;
            }
        } else {
            if (n == 6 && this.notify) {
                if (n3 != 1) return false;
                // ask for confirmation before leaving
                this.confirmId = TaskScheduler.getInstance().createChildTask(this.confirmId, TaskHandler.buildPrompt(Strings.tips_title, Strings.dialog_tips_is_exit, Strings.dialog_status_confirm, Strings.dialog_status_cancel, null), this.requestId);
                return false;
            }
            return false;
        }
    }

    @Override
    public final int getToken() {
        return this.requestId;
    }

    @Override
    public final void start(int requestId, int flags, Object result) {
        this.requestId = requestId;
        this.flags = flags;
        ImageInfo2 imageInfo2 = new ImageInfo2();
        imageInfo2.info = this.data;
        imageInfo2.visible = this.notify;
        imageInfo2.width = BaseApplication.getSettingItemsController().theme.themeColor;
        int id = this.requestId;
        int launched;
        // With the banned setting on, the overlay is skipped and the activity dialog is opened
        // directly.
        if (BaseApplication.getSettingItemsController().settings.banned) {
            launched = StorageUtils.startActivityDialog(LoadingActivityDialog.class, imageInfo2, id);
        } else {
            LoadingDialog dialog = new LoadingDialog(TaskScheduler.getInstance().context);
            dialog.finished = false;
            int shown = StorageUtils.showOverlayDialog(dialog, imageInfo2, id, true);
            // fall back to the activity dialog when the inline dialog could not be shown
            launched = shown <= 0 ? StorageUtils.startActivityDialog(LoadingActivityDialog.class, imageInfo2, id) : shown;
        }
        this.pendingId = launched;
    }

    /**
     * z sets notify; confirmed starts false until the prompt answers 5.
     */
    public static LoadingDialogHandle create(String data, boolean z) {
        LoadingDialogHandle loadingDialogHandle = new LoadingDialogHandle();
        loadingDialogHandle.confirmed = false;
        loadingDialogHandle.data = data;
        loadingDialogHandle.notify = z;
        return loadingDialogHandle;
    }
}
