package app.listener;

import android.text.TextUtils;
import android.view.View;

import app.dialog.TaskScheduler;

import com.evsavex.gcdialog.dialog.task.activity.SoftInputMinutesActivityDialog;

/**
 * Clicks of the number-grid input dialog: code 0 the edit field, 1 confirm, 2 close.
 */
public final class SoftInputClickListener implements View.OnClickListener {
    public final SoftInputMinutesActivityDialog dialog;
    public final int code;

    public SoftInputClickListener(SoftInputMinutesActivityDialog dialog, int code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                // The field only takes focus; digits come from the grid.
                dialog.inputEdit.requestFocus();
                return;
            case 1: {
                // An empty field is not confirmed. The typed text is the exit signal.
                String text = dialog.inputEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                dialog.postHandlerExitSig(text);
                close();
                return;
            }
            default:
                close();
                return;
        }
    }

    // Closes the dialog once, as onTaskFail does.
    private void close() {
        synchronized (dialog) {
            TaskScheduler.getInstance().cancel(dialog.mParentHandlerId);
            if (!dialog.finished) {
                dialog.finished = true;
                dialog.closeLayout.setOnClickListener(null);
                dialog.confirmButton.setOnClickListener(null);
                dialog.finish();
            }
        }
    }
}
