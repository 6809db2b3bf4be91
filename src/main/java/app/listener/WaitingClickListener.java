package app.listener;

import android.view.View;

import com.evsavex.gcdialog.dialog.task.activity.WaitingProcessedActivityDialog;

import dialog.PendingTipsDialog;

/**
 * Accept (code 0) or Reject (code 1) of the new-order dialog, in its activity or window form. The
 * code is what the waiting task receives.
 */
public final class WaitingClickListener implements View.OnClickListener {
    public final int code;
    public final WaitingProcessedActivityDialog activity;
    public final PendingTipsDialog dialog;

    public WaitingClickListener(WaitingProcessedActivityDialog activity, int code) {
        this.code = code;
        this.activity = activity;
        this.dialog = null;
    }

    public WaitingClickListener(PendingTipsDialog dialog, int code) {
        this.code = code;
        this.activity = null;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            synchronized (WaitingProcessedActivityDialog.class) {
                // exitSignal is changed from 4 first, so onDestroy does not post a second signal.
                if (!activity.finished) {
                    activity.finished = true;
                    activity.exitSignal = code;
                    activity.postHandlerExitSig(code);
                    activity.finish();
                }
            }
        } else {
            synchronized (PendingTipsDialog.class) {
                if (!dialog.finished) {
                    dialog.finished = true;
                    dialog.result = code;
                    dialog.dismiss();
                }
            }
        }
    }
}
