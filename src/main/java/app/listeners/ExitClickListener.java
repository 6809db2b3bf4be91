/*
 * One click listener serves two main-screen actions, chosen by mode. Mode 0 schedules a
 * CkHandler(3) task through TaskScheduler, and only while openItemVisible is set. Any other mode
 * opens a non-cancelable confirm dialog asking to exit, with confirm and cancel labels. Its button
 * handling goes to ActionDispatcher case 12, which receives both this listener and the dialog.
 */
package app.listeners;

import android.view.View;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import app.command.CkHandler;
import app.dialog.TaskScheduler;
import app.dialog3.CustomAlertDialog;
import app.prefs.StringResources;
import app.res.Strings;
import app.ui.dispatch.ActionDispatcher;

public final class ExitClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ExitClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // When openItemVisible is false, the click does nothing.
                if (this.activity.openItemVisible) {
                    TaskScheduler.getInstance().createTask(new CkHandler(3), 0, null);
                    return;
                }
                return;
            default:
                MainActivity mainActivity = this.activity;
                // refreshPending is set before the dialog is built. Any further click while it
                // stays true is ignored, so repeated taps open one dialog.
                if (!mainActivity.refreshPending) {
                    mainActivity.refreshPending = true;
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(mainActivity.getContext());
                    customAlertDialog.type = 1;
                    customAlertDialog.setCancelable(false);
                    customAlertDialog.titleString = mainActivity.getResources().getString(StringResources.tips_main_exit);
                    customAlertDialog.confirmString = mainActivity.getResources().getString(Strings.dialog_status_confirm);
                    customAlertDialog.cancelString = mainActivity.getResources().getString(Strings.dialog_status_cancel);
                    // Case 12 of ActionDispatcher gets this listener and the dialog it must act
                    // on.
                    customAlertDialog.actionHandler = new ActionDispatcher(12, this, customAlertDialog);
                    customAlertDialog.show();
                    return;
                }
                return;
        }
    }
}
