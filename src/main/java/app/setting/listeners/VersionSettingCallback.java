/*
 * Answers the confirm dialog of VersionSettingActivity, and both modes act alike. Cancelling only
 * closes the screen. Confirming copies the serverUrls entry at originalServerIndex into the
 * settings' serverUrl, sends a scheduler message, sets the result to OK and closes.
 * RadioGroupCheckedListener sets originalServerIndex to 0, 1 or 2 when a server button is checked.
 */
package app.setting.listeners;

import android.app.Activity;
import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.VersionSettingActivity;

import callbacks.ConfirmCallback;
import app.dialog.TaskScheduler;

public final class VersionSettingCallback implements ConfirmCallback {
    public final int mode;
    public final VersionSettingActivity activity;

    public VersionSettingCallback(VersionSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.finish();
                return;
        }
    }

    @Override
    public final void onConfirm() {
        switch (this.mode) {
            case 0:
                // serverUrls must have an entry at originalServerIndex; otherwise the array access
                // throws before anything is saved.
                BaseApplication.getSettingItemsController().settings.serverUrl = this.activity.serverUrls[this.activity.originalServerIndex];
                TaskScheduler.getInstance().sendMessage(null, 0x20f, 1, 0);
                // The result is set before finish so that the caller receives RESULT_OK.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return;
            default:
                BaseApplication.getSettingItemsController().settings.serverUrl = this.activity.serverUrls[this.activity.originalServerIndex];
                TaskScheduler.getInstance().sendMessage(null, 0x20f, 1, 0);
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return;
        }
    }
}
