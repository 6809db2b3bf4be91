/*
 * Handles two results for the login server screen: the Boolean map from a permission request, and
 * the outcome of the background task that SettingsClickListener mode 0 starts. onActivityResult
 * shows an error dialog on any denial, and on success rechecks permissions before initializing
 * DeviceInfo and refreshing login state. Both paths clear permissionRequestPending. onThreadResult
 * first removes the loading task held in mdmTaskId. It then either logs in with the returned
 * String or opens an error dialog as a child task.
 */
package app.listeners;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;

import app.dialog.TaskScheduler;
import app.prefs.StringResources;
import app.res.Strings;
import app.setting.listeners.CallbackDispatcher;
import app.task3.ThreadResultListener;
import app.prompt.DialogArgs;

import java.util.Iterator;
import java.util.Map;

public final class AccountResultCallback implements ThreadResultListener, androidx.activity.result.ActivityResultCallback {
    public final LoginServerActivity activity;

    public AccountResultCallback(LoginServerActivity loginServerActivity) {
        this.activity = loginServerActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        // Each value is unboxed as a Boolean below, so the map must hold Boolean grant flags per
        // key.
        Map map = (Map) obj;
        int removeIdleCode = LoginServerActivity.RESULT_CODE_REMOVE_IDLE;
        LoginServerActivity loginServerActivity = this.activity;
        String simpleName = loginServerActivity.simpleName;
        // An empty result counts as granted
        boolean granted = true;
        if (map.size() > 0) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                // The scan stops at the first false value; for example {A=true, B=false} ends with
                // granted false and shows the dialog.
                if (!((Boolean) ((Map.Entry) it.next()).getValue()).booleanValue()) {
                    granted = false;
                    break;
                }
            }
        }
        // The pending flag is cleared on both the denied and the granted path.
        if (!granted) {
            AppHelper.showConfirmDialog(loginServerActivity.getContext(), BaseApplication.getSettingItemsController().theme.themeColor, Strings.tips_error, StringResources.tips_no_permission, Strings.dialog_status_confirm, 0, new CallbackDispatcher(this, 17));
            loginServerActivity.permissionRequestPending = false;
            return;
        }
        loginServerActivity.permissionRequestPending = false;
        // The granted batch alone is not enough: checkPermissions is asked again, and only a true
        // result initializes DeviceInfo and refreshes the login state.
        if (loginServerActivity.checkPermissions()) {
            DeviceInfo.init(BaseApplication.getContext());
            loginServerActivity.refreshLoginState();
        }
    }

    @Override // app.task3.ThreadResultListener
    public void onThreadResult(Object obj, boolean z, int i, Object obj2) {
        LoginServerActivity loginServerActivity = this.activity;
        // A zero id means no loading task is tracked. Otherwise the task is removed and the id
        // reset to 0, so a second result does not remove it again.
        if (loginServerActivity.mdmTaskId != 0) {
            TaskScheduler.getInstance().remove(loginServerActivity.mdmTaskId);
            loginServerActivity.mdmTaskId = 0;
        }
        // Only a successful result whose payload is a String logs in. A success with any other
        // payload falls through to the error dialog.
        if (z && (obj2 instanceof String)) {
            loginServerActivity.pendingUsername = (String) obj2;
            BaseApplication.getSettingItemsController().settings.updateLastSpec("");
            BaseApplication.getSettingItemsController().settings.updateLastPath("");
            BaseApplication.getSettingItemsController().settings.updateLastAddress("");
            loginServerActivity.setInputsEnabled(false);
            // The username is sent twice with the ShopTerminal_ prefix and once bare. For example,
            // "A01" gives "ShopTerminal_A01", "ShopTerminal_A01", "A01". The saved spec, path and
            // address are blanked first, and the inputs are disabled.
            this.activity.startLoginTask("ShopTerminal_" + loginServerActivity.pendingUsername, "ShopTerminal_" + loginServerActivity.pendingUsername, loginServerActivity.pendingUsername, null, null, null, false);
            return;
        }
        // The old secondaryTaskId is passed in, and the returned id replaces it.
        loginServerActivity.secondaryTaskId = TaskScheduler.getInstance().createChildTask(loginServerActivity.secondaryTaskId, DialogArgs.create(2, 0, Strings.tips_error, 0, "Reading information failed, please check if MDM is activated."), 0);
    }
}
