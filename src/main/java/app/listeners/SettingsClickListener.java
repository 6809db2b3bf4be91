/*
 * A click listener for three login-screen actions, chosen by mode. Mode 0 shows a loading dialog
 * tracked in mdmTaskId and runs BackgroundTask 12 on TaskManager, with an AccountResultCallback
 * that removes that dialog when the result arrives. Mode 1 calls login(). Other modes open
 * RegisterAccountActivity for a result, passing the theme color as actionBarColor.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.RegisterAccountActivity;

import app.dialog.TaskScheduler;
import app.dialog4.LoadingDialogHandle;
import app.res.Strings;
import app.tasks.BackgroundTask;
import app.task3.TaskManager;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginServerActivity activity;

    public SettingsClickListener(LoginServerActivity loginServerActivity, int mode) {
        this.mode = mode;
        this.activity = loginServerActivity;
    }

    @Override
    public final void onClick(View view) {
        LoginServerActivity loginServerActivity = this.activity;
        switch (mode) {
            case 0:
                int removeIdle = LoginServerActivity.RESULT_CODE_REMOVE_IDLE;
                loginServerActivity.getClass();
                // The old mdmTaskId is passed in and replaced by the new loading task's id.
                // AccountResultCallback.onThreadResult later removes it and resets the id to 0, so
                // the dialog must be tracked before the task starts.
                loginServerActivity.mdmTaskId = TaskScheduler.getInstance().createChildTask(loginServerActivity.mdmTaskId, LoadingDialogHandle.create(TaskScheduler.getInstance().context.getResources().getString(Strings.tips_loading), true), 0);
                TaskManager.getInstance().execute(new BackgroundTask(loginServerActivity, 12), new AccountResultCallback(loginServerActivity));
                return;
            case 1:
                int removeIdleCode = LoginServerActivity.RESULT_CODE_REMOVE_IDLE;
                loginServerActivity.login();
                return;
            default:
                Intent intent = new Intent(loginServerActivity.getContext(), RegisterAccountActivity.class);
                intent.putExtra("actionBarColor", BaseApplication.getSettingItemsController().theme.themeColor);
                // Request code 8 identifies this launch when the register screen's result returns
                // to the activity.
                loginServerActivity.startActivityForResult(intent, 8);
                return;
        }
    }
}
