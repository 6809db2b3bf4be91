package androidx.appcompat.app;

import android.content.Intent;
import android.text.TextUtils;

import com.ixrozo.administrator.ordermealapp.ui.activity.LoginActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import app.dialog.TaskScheduler;
import app.dialog3.LoadingDialog;
import app.idle.IdleHandler;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.ipc.MessengerIpcClient;
import callbacks.ConfirmCallback;

/**
 * Result of the splash's login check, StartupTask(9): opens LoginActivity when the login page is
 * to be shown, otherwise MainActivity, which opens LoginServerActivity itself while the server
 * login is missing. Made with a MessengerIpcClient, it answers the Bluetooth "connect failed"
 * notice instead: the device list stays for another pick, without the loading dialog.
 */
public final class SplashResultListener implements ThreadResultListener, ConfirmCallback {
    public final ssa activity;
    // With true the splash closes right after MainActivity is started.
    public final boolean finishAfterMain;
    public final MessengerIpcClient client;

    public SplashResultListener(ssa activity, boolean finishAfterMain) {
        this.activity = activity;
        this.finishAfterMain = finishAfterMain;
        this.client = null;
    }

    public SplashResultListener(MessengerIpcClient client, boolean connected) {
        this.activity = null;
        this.finishAfterMain = connected;
        this.client = client;
    }

    @Override
    public void onConfirm() {
        closeLoading();
    }

    @Override
    public void onCancel() {
        closeLoading();
    }

    private void closeLoading() {
        if (client != null && client.target instanceof LoadingDialog) {
            ((LoadingDialog) client.target).dismissAndReset();
        }
    }

    /**
     * Where the splash was started from: both extras win over source bounds, and bounds win over
     * either extra alone.
     */
    public static String resolveSource(Intent intent) {
        String packageName = intent.getStringExtra(MainActivity.BOOT_TYPE_PACKAGE);
        String key = intent.getStringExtra(MainActivity.BOOT_TYPE_KEY);
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(key)) {
            return packageName + "," + key;
        }
        if (intent.getSourceBounds() != null) {
            return "launcher";
        }
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return "unknown";
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object resultData) {
        ssa splash = this.activity;
        // The task has delivered its result, so onDestroy need not cancel it again.
        if (splash.startupTask != null) {
            TaskManager.getInstance().remove2(splash.startupTask);
            splash.startupTask = null;
        }
        if (success) {
            // Pauses order handling until the user has logged in.
            TaskScheduler.getInstance().sendMessage(null, 549, 0, IdleHandler.getInstance().handlerId);
            splash.startActivity(new Intent(splash, LoginActivity.class));
        } else {
            Intent intent = new Intent(splash, MainActivity.class);
            intent.putExtra(MainActivity.BOOT_TYPE_KEY, "splash," + resolveSource(splash.getIntent()));
            splash.startActivity(intent);
            // On the first launch the splash stays after starting MainActivity, and onStop decides
            // when it closes.
            if (!finishAfterMain) {
                return;
            }
        }
        splash.finish();
    }
}
