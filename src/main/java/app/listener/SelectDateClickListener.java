package app.listener;

import android.view.View;

import com.evsavex.gcdialog.dialog.task.activity.SelectDateActivityDialog;

/**
 * Reject (0) closes the date screen with no result; accept (1) hands the chosen date back as the
 * exit signal.
 */
public final class SelectDateClickListener implements View.OnClickListener {
    public final SelectDateActivityDialog activity;
    public final int type;

    public SelectDateClickListener(SelectDateActivityDialog activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type != 0) {
            activity.postHandlerExitSig(activity.selectedDate);
        }
        activity.finish();
    }
}
