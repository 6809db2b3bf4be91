package listener;

import android.view.View;

import com.evsavex.gcdialog.dialog.task.activity.GcPopupActivityDialog;

import app.dialog.TaskScheduler;

/**
 * Confirm (code 0) or Cancel (code 1) of the popup dialog. onDestroy posts the answer to the
 * caller: 5 for confirm, 4 for cancel, as the overlay dialog's buttons do.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final GcPopupActivityDialog activity;
    public final int code;

    public DialogClickListener(GcPopupActivityDialog activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        synchronized (GcPopupActivityDialog.class) {
            TaskScheduler.getInstance().cancel(activity.mParentHandlerId);
            if (!activity.finished) {
                activity.finished = true;
                activity.exitSig = code == 0 ? 5 : 4;
                activity.finish();
            }
        }
    }
}
