/*
 * Closes a MessageDialog from its confirm or cancel button once the dialog's task has succeeded,
 * recording which button closed it.
 */
package dialog;

import android.view.View;

import app.dialog.TaskScheduler;

/** Button click handler for message dialog. */
public final class DialogButtonListener implements View.OnClickListener {
    public final int action; // 0=confirm, 1=cancel
    public final MessageDialog dialog;

    public DialogButtonListener(MessageDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.taskDone) return;

        TaskScheduler.getInstance().cancel(dialog.subCode);
        // The class-wide lock and the finished flag let this and onTaskFail dismiss the dialog at
        // most once between them; confirm stores close code 5, cancel 4.
        synchronized (MessageDialog.class) {
            if (!dialog.finished) {
                dialog.finished = true;
                dialog.closeCountdown = (action == 0) ? 5 : 4;
                dialog.dismiss();
            }
        }
    }
}
