/*
 * Handles the exit prompt shown during an upload. showExitConfirm opens a confirm dialog whose
 * callback is a new instance of this class with type 2. Confirming cancels the progress dialog,
 * removes the pending task from TaskManager, cancels the upload controller, resets requestType to
 * 0 and appends a failure record. Cancelling re-shows whichever progress or wait dialog is still
 * flagged as showing.
 */
package app.setting.listeners;

import com.evsavex.uisetting.activity.UploadLogActivity;

import callbacks.ConfirmCallback;
import dialog.LoadingListener;
import app.prefs.StringResources;
import app.res.Strings;
import app.task3.TaskManager;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.concurrent.FutureTask;

public final class UploadLogListener implements LoadingListener, ConfirmCallback {
    public final int type;
    public final UploadLogActivity activity;

    public UploadLogListener(UploadLogActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
         UploadLogActivity activity = this.activity;

         // restore the progress dialogs that were showing before the exit prompt
         if(activity.progressDialog != null && activity.progressDialog.showing) {
             activity.progressDialog.dialog.show();
         }

         if(activity.waitDialog != null && activity.waitDialog.showing) {
             activity.waitDialog.dialog.show();
         }
    }

    @Override
    public final void showExitConfirm() {
        UploadLogActivity activity = this.activity;

        switch (this.type) {
            case 0: {
                int defaultIndex = UploadLogActivity.TYPE_NONE;
                AppHelper.showConfirmDialog(activity.getContext(),
                                  activity.themeColor,
                                  Strings.tips_title,
                                  Strings.dialog_tips_is_exit,
                                  Strings.dialog_status_confirm,
                                  Strings.dialog_status_cancel,
                                  new UploadLogListener(activity, 2));
            } break;

            default: {
                 int defaultIndex = UploadLogActivity.TYPE_NONE;
                 AppHelper.showConfirmDialog(activity.getContext(),
                                  activity.themeColor,
                                  Strings.tips_title,
                                  Strings.dialog_tips_is_exit,
                                  Strings.dialog_status_confirm,
                                  Strings.dialog_status_cancel,
                                  new UploadLogListener(activity, 2));
            } break;
        }
    }

    @Override
    public final void onConfirm() {
        UploadLogActivity activity = this.activity;

        // Every part is null-checked, so confirming does not fail at any stage of an upload, even
        // before one has started.
        if(activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }

        if(activity.uploadTask != null) {
            if((FutureTask) activity.uploadTask.task != null) {
                TaskManager.getInstance().remove2((FutureTask) activity.uploadTask.task);
            }
            // task is set to null even when it was null already, so a later confirm finds
            // nothing to cancel.
            activity.uploadTask.task = null;
        }

        if(activity.uploadController != null) {
            activity.uploadController.cancelAll();
        }

        // Resetting requestType to 0 lets the upload buttons in UploadLogClickListener start a new
        // upload.
        activity.requestType = 0;
        String tip = activity.getResources().getString(StringResources.activity_upload_failed);
        activity.appendRecord(tip, true);
    }
}
