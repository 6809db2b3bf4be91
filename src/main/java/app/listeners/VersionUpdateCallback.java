/*
 * A confirm callback for the version screen's dialogs, chosen by mode. Confirm in either mode sets
 * state to 0 and actionState to -1, sets the check button text to the upgrade label and cancels
 * the UpgradeHandler instance. Modes other than 0 also stop the running checkTask and clear it.
 */
package app.listeners;

import com.ixrozo.administrator.ordermealapp.ui.activity.VersionActivity;

import callbacks.ConfirmCallback;

import app.prefs.StringResources;
import app.upgrade.UpgradeHandler;

import network.PrinterConnector;

public final class VersionUpdateCallback implements ConfirmCallback {
    public final int mode;
    public final VersionActivity activity;

    public VersionUpdateCallback(VersionActivity versionActivity, int mode) {
        this.mode = mode;
        this.activity = versionActivity;
    }

    @Override
    public final void onCancel() {
        // On cancel, both modes only reset actionState to -1.
        switch (mode) {
            case 0:
                this.activity.actionState = -1;
                return;
            default:
                this.activity.actionState = -1;
                return;
        }
    }

    @Override
    public final void onConfirm() {
        switch (mode) {
            case 0:
                VersionActivity versionActivity = this.activity;
                versionActivity.state = 0;
                versionActivity.actionState = -1;
                versionActivity.versionCheckBtn.setText(StringResources.version_upgrade_btn);
                // Confirm cancels the upgrade instance in both modes before any check task is
                // stopped.
                UpgradeHandler.cancelInstance();
                return;
            default:
                VersionActivity currentActivity = this.activity;
                currentActivity.state = 0;
                currentActivity.actionState = -1;
                currentActivity.versionCheckBtn.setText(StringResources.version_upgrade_btn);
                UpgradeHandler.cancelInstance();
                PrinterConnector printerConnector = currentActivity.checkTask;
                // A null checkTask skips the stop. After stopping, the field is set to null so a
                // later confirm finds nothing to stop.
                if (printerConnector != null) {
                    printerConnector.stop();
                    currentActivity.checkTask = null;
                    return;
                }
                return;
        }
    }
}
