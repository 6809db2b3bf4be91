/*
 * Handles the main screen's multi-permission result and the confirm action of the denial dialog.
 * onActivityResult scans the Boolean map. On the first denial it shows an error dialog whose
 * callback is a CallbackDispatcher built on this object. When everything is granted, it runs three
 * follow-up checks on MainActivity. onConfirm opens the system settings details page for this
 * app's package in a new task; onCancel does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import callbacks.ConfirmCallback;

import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import app.prefs.StringResources;
import app.res.Strings;
import app.setting.listeners.CallbackDispatcher;

import java.util.Map;
import java.util.Set;

public final class PermissionResultCallback implements ActivityResultCallback, ConfirmCallback {
    public final MainActivity activity;

    public PermissionResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onActivityResult(Object obj) {
        Map map = (Map) obj;
        String bootTypeKey = MainActivity.BOOT_TYPE_KEY;
        MainActivity mainActivity = this.activity;
        String simpleName = mainActivity.simpleName;
        int size = map.size();
        // An empty result counts as granted
        boolean granted = true;
        if (size > 0) {
            // granted is reset to false and set true after each granted entry. The break on a
            // denial leaves it false, and an empty map skips the loop and stays granted.
            granted = false;
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (!(Boolean) entry.getValue()) {
                    entry.getKey();
                    int noPermissionTip = StringResources.tips_no_permission;
                    // On API 35 (VANILLA_ICE_CREAM) and later, if SEND_SMS is still not granted,
                    // the message becomes the restricted-SMS tip; otherwise the generic
                    // no-permission tip is used. This check runs whichever key was denied.
                    int messageId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && ContextCompat.checkSelfPermission(mainActivity.getContext(), "android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED
                            ? StringResources.tips_sms_permission_restricted : noPermissionTip;
                    AppHelper.showConfirmDialog(mainActivity.getContext(), mainActivity.themeColor, Strings.tips_error, messageId, Strings.dialog_status_confirm, 0, new CallbackDispatcher(this, 13));
                    granted = false;
                    break;
                }
                granted = true;
            }
        }
        if (granted) {
            // The steps are independent. A false from either check skips only its own step, and
            // checkExactAlarmPermission runs on every granted result.
            if (mainActivity.checkAllFilesAccess()) {
                mainActivity.loadLogoImages();
            }
            if (mainActivity.checkOverlayAndBatteryPermission()) {
                mainActivity.startIdleTasks();
            }
            mainActivity.checkExactAlarmPermission();
        }
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        MainActivity mainActivity = this.activity;
        // A package: URI with this app's package name makes the settings screen open on this app's
        // details.
        intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
        mainActivity.startActivity(intent);
    }
}
