/*
 * Handles the two buttons of PrinterAdapterActivity. Both first abandon any work under way: they
 * cancel the UpgradeHandler instance when state is 1 or 2, stop updateTask, and then close the
 * activity. Mode 0 stops there. Any other mode first looks for an installed printer package and,
 * when it finds one, records it in the settings, sets the result to OK and opens it through
 * openMainAbout.
 */
package app.setting.listeners;

import android.app.Activity;
import android.view.View;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.PrinterAdapterActivity;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.upgrade.UpgradeHandler;

public final class PrinterAdapterClickListener implements View.OnClickListener {
    public final int mode;
    public final PrinterAdapterActivity activity;

    public PrinterAdapterClickListener(PrinterAdapterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Only states 1 and 2 cancel the upgrade; state 0 and states 3 or higher leave it
                // alone.
                if (activity.state > 0 && activity.state < 3) {
                    UpgradeHandler.cancelInstance();
                }
                // updateTask is cleared after stop, so a later check sees no task.
                if (activity.updateTask != null) {
                    activity.updateTask.stop();
                    activity.updateTask = null;
                }
                activity.finish();
                return;
            default:
                if (activity.state > 0 && activity.state < 3) {
                    UpgradeHandler.cancelInstance();
                }
                if (activity.updateTask != null) {
                    activity.updateTask.stop();
                    activity.updateTask = null;
                }
                // The first package name is preferred and the second is only tried when the first
                // is not installed. When neither is installed, the activity finishes without
                // setting a result.
                if (DeviceInfo.isPackageInstalled(activity.getContext(), "com.evsavex.administrator.generalprinter")) {
                    BaseApplication.getSettingItemsController().settings.updateLastValue("com.evsavex.administrator.generalprinter");
                    activity.setResult(Activity.RESULT_OK);
                    PrinterAdapterActivity.openMainAbout(activity, "com.evsavex.administrator.generalprinter");
                } else if (DeviceInfo.isPackageInstalled(activity.getContext(), "com.evsavex.administrator.GcPrinterService")) {
                    BaseApplication.getSettingItemsController().settings.updateLastValue("com.evsavex.administrator.GcPrinterService");
                    activity.setResult(Activity.RESULT_OK);
                    PrinterAdapterActivity.openMainAbout(activity, "com.evsavex.administrator.GcPrinterService");
                }
                activity.finish();
        }
    }
}
