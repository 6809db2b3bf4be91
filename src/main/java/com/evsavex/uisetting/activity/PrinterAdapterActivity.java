/*
 * Checks an update server for the printer adapter package, downloads it and reports progress on a
 * single status screen. initData stops at once when UpgradeHandler already holds a download URL;
 * otherwise it starts a PrinterConnector request. onModelResult reads the reply by its
 * two-character prefix, retries failed requests, moves through fallback servers and starts a
 * download task whose progress and outcome arrive through onTaskSuccess and onTaskFail. The state
 * and lastState fields carry the flow across these callbacks: state is 1 after an A: reply, 2
 * while progress is reported, 3 once a package path is known, and 0 when idle or done.
 */
package com.evsavex.uisetting.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import network.PrinterConnector;

import app.listener.ModelResultListener;

import app.dialog.TaskScheduler;

import app.order.IdRes;
import app.order.LayoutRes;

import app.res.Id;
import app.res.Strings;

import app.prefs.StringResources;

import app.setting.listeners.PrinterAdapterClickListener;

import app.upgrade.UpgradeHandler;

import app.util.StringUtils;

import widgetutil.TaskCallback;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.evsavex.gcdialog.view.AnimateView;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查必备软件的安装包
 */
public class PrinterAdapterActivity extends SubUIActivity implements ModelResultListener, TaskCallback {


    /**
     * Sent as the version in every check request and to the upgrade handler.
     */
    private static final String VERSION_NAME = "1.0.0.1";
    /**
     * url
     */
    private static final String URL_PART = "/upload_img/gcprintadapter_update.php";
    public AnimateView loadingView;
    public TextView statusText;
    public Button okButton;
    public Button cancelButton;
    public FrameLayout warningFrame;
    /**
     * 检查更新
     */
    public PrinterConnector updateTask = null;
    /**
     * 当前状态
     */
    public int state = 0;
    /**
     * 上一次下载状态
     */
    public int lastState = -1;
    /**
     * Id of the download task from TaskScheduler; 0 means there is none, so onDestroy removes only
     * a real task.
     */
    public int downloadId;
    /**
     * Set to "0" for the first check and "1" for the follow-up after an A: reply, and reused on
     * retries.
     */
    public String updateFlag;
    /**
     * 服务器
     */
    public String serverUrl;
    /**
     * Servers still to try once the current one fails three times, taken from the front.
     */
    public final ArrayList<String> backupServers = new ArrayList<>();
    /**
     * Counts consecutive failures on the current server and is reset on each switch of server.
     */
    public int retryCount;
    public String downloadUrl = "";
    /**
     * Set when the download task returns a path; while it is set, a later A: reply shows the
     * install-finished state.
     */
    public String apkPath;

    @Override
    public final void initWindow() {

    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_check_printer_adapter;
    }

    @Override
    public final void initView(final Bundle savedInstanceState) {
        loadingView = findViewById(Id.av_loading_anim);
        statusText = (TextView) findViewById(IdRes.tv_loading_message);
        okButton = (Button) findViewById(IdRes.button_ok);
        cancelButton = (Button) findViewById(IdRes.button_cancel);
        warningFrame = (FrameLayout) findViewById(IdRes.warning_frame);

    }


    @Override
    public final void initData(final Bundle savedInstanceState) {
        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        if (color != 0 && loadingView != null) {
            loadingView.setColor(color);
        }
        invalidateOptionsMenu();
        setResult(Activity.RESULT_CANCELED);

        String text = PrinterAdapterActivity.this.getResources().getString(StringResources.tips_adapter_check);
        statusText.setText(text);
        okButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new PrinterAdapterClickListener(this,0));
        okButton.setOnClickListener(new PrinterAdapterClickListener(this,1));
        if (loadingView != null) {
            loadingView.showBitmap(null, 1000, true);
        }
        downloadUrl = null;
        // A download URL already held by UpgradeHandler's instance2 means another download is
        // using the connection, so the check is skipped and only OK is offered.
        if (UpgradeHandler.instance2 != null) {
            downloadUrl = UpgradeHandler.instance2.downloadUrl;
        }
        if (downloadUrl != null) {
            text = PrinterAdapterActivity.this.getResources().getString(StringResources.tips_adapter_network_occuiped);
            statusText.setText(text);
            loadingView.release();
            visible(okButton);
            gone(loadingView, warningFrame);
        } else {
            loadBackupServers();
            updateFlag = "0";
            // The request URL is the current server plus URL_PART, sent with the device id and the
            // flag.
            startUpdateCheck(StringUtils.join(new StringBuilder(), serverUrl, URL_PART), DeviceInfo.getDeviceId(), updateFlag);
        }
    }

    /**
     * Opens the overlay-permission screen aimed at the MainAbout component of the given package,
     * with reason first_time, started from the scheduler's context. NEW_TASK is set because that
     * context need not be an activity. Any failure, such as a missing component, is only printed.
     */
    public static void openMainAbout(PrinterAdapterActivity activity, String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(packageName, "com.evsavex.administrator.generalprinter.MainAbout");
            intent.setComponent(componentName);
            intent.putExtra("reason", "first_time");
            TaskScheduler.getInstance().context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载备用的服务器
     */
    public final void loadBackupServers() {
        serverUrl = BaseApplication.getSettingItemsController().settings.serverUrl;
        backupServers.clear();
        backupServers.addAll(initOtherServer(serverUrl));
        retryCount = 0;
    }

    /**
     * Returns the three fixed fallback servers minus the first one equal to serverUrl, so the list
     * has two entries when the current server is one of them and three otherwise.
     */
    public static List<String> initOtherServer(String serverUrl) {
        ArrayList<String> arr = new ArrayList<>();
        arr.add("https://update-one.example");
        arr.add("https://www.update-two.example");
        arr.add("https://update-three.example");
        for (int i = 0; i < arr.size(); i++) {
            if (serverUrl.equals(arr.get(i))) {
                arr.remove(i);
                break;
            }
        }
        return arr;
    }

    @Override
    public final void onDestroy() {
        // Releases the views and cancels both the download and the check before super.onDestroy
        // runs.
        releaseViewResource();
        if (downloadId != 0) {
            TaskScheduler.getInstance().remove(downloadId);
        }
        if (updateTask != null) {
            updateTask.stop();
            updateTask = null;
        }
        super.onDestroy();
    }

    public final void startUpdateCheck(String url, String devNo, String flag) {
        // The arguments are used only when no connector exists; an existing one is restarted with
        // its original URL and flag.
        if (updateTask == null) {
            updateTask = new PrinterConnector(this, 0, url, devNo, VERSION_NAME, Build.VERSION.SDK_INT,
                    Build.MODEL, AppHelper.getManufacturer(), flag);
        }
        updateTask.start();
    }

    @Override
    public void onModelResult(int id, boolean success, int err, Object data, String errString) {

        // Only request 0 is handled. The connector is discarded first, so any follow-up call
        // builds a new one for the current server.
        if (id == 0) {
            if (updateTask != null) {
                updateTask.stop();
                updateTask = null;
            }
            if (success && data != null) {
                String result = (String) data;
                String flag;
                // The reply's first two characters choose the branch.
                flag = AppHelper.substring(0, 2, result);
                if ("A:".equals(flag)) {
                    // Before a package is downloaded, an A: reply starts a second check with flag
                    // 1, reloading the servers first if none is set. After a download (state 3) it
                    // shows install finished once, and lastState 3 prevents a repeat.
                    if (state != 3) {
                        state = 1;
                        lastState = 0;
                        if (TextUtils.isEmpty(serverUrl)) {
                            loadBackupServers();
                        }
                        updateFlag = "1";
                        startUpdateCheck(StringUtils.join(new StringBuilder(), serverUrl, URL_PART), DeviceInfo.getDeviceId(), updateFlag);
                    } else if (apkPath != null && lastState != 3) {
                        lastState = 3;
                        statusText.setText(StringResources.install_finish);
                        gone(loadingView, cancelButton);
                        visible(okButton);

                    }
                } else if ("U:".equals(flag)) {
                    // A U: reply carries the download URL after its prefix; a task built from
                    // UpgradeHandler is created and this activity is registered as its callback.
                    downloadUrl = AppHelper.substring(2, result);
                    getResources().getString(StringResources.notification_start_download);

                    downloadId = TaskScheduler.getInstance().
                            createTask(UpgradeHandler.getInstance(serverUrl, downloadUrl, URL_PART, null, VERSION_NAME, false), 0, null);
                    TaskScheduler.getInstance().notifyTask(null, downloadId, 0, this);
                } else {
                    // Any other reply shows its own text after the prefix when the prefix contains
                    // a colon, else the generic download-failure text, and offers OK together with
                    // the warning.
                    String text = getResources().getString(StringResources.tips_adapter_download_fail);
                    if (flag.contains(":")) {
                        text = AppHelper.substring(2, result);
                    }
                    statusText.setText(text);
                    gone(loadingView);
                    visible(okButton, warningFrame);
                }
            } else {
                // Each server is tried three times before the next fallback is taken with the
                // counter reset. With two fallbacks that makes up to nine requests before the
                // error shows.
                retryCount += 1;
                if (retryCount >= 3) {
                    if (backupServers.size() == 0) {
                        // The error text falls back from errString to the resource err when it is
                        // positive, then to the generic error, and is shown in red.
                        if (errString == null) {
                            if (err > 0) {
                                errString = getResources().getString(err);
                            } else {
                                errString = getResources().getString(Strings.tips_error);
                            }
                        }
                        gone(loadingView);
                        visible(warningFrame);
                        statusText.setTextColor(Color.RED);
                        statusText.setText(errString);
                        if (state > 0) {

                            state = 0;
                            lastState = -1;
                        }
                    } else {
                        retryCount = 0;
                        serverUrl = backupServers.get(0);
                        backupServers.remove(0);
                        startUpdateCheck(StringUtils.join(new StringBuilder(), serverUrl, URL_PART), DeviceInfo.getDeviceId(), updateFlag);
                    }
                } else {
                    startUpdateCheck(StringUtils.join(new StringBuilder(), serverUrl, URL_PART), DeviceInfo.getDeviceId(), updateFlag);
                }
            }
        }
    }

    @Override
    public void onMyBackPressed() {}

    @Override
    public final void onScreenLockChanged(boolean isLocked) {

    }

    public void releaseViewResource() {
        if (loadingView != null) {
            loadingView.release();
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            loadingView = null;
        }
    }

    @Override
    public void onTaskSuccess(int taskId, int progress, Object result) {

        // For a positive taskId, a non-null result is stored as apkPath and sets state 3, while
        // null returns to idle with only OK shown.
        if (taskId > 0) {
            lastState = -1;
            if (result != null) {
                apkPath = (String) result;
                state = 3;
                statusText.setText(StringResources.notification_download_success);
            } else {
                state = 0;
                gone(loadingView, cancelButton);
                visible(okButton);
            }

        } else {
            // Otherwise progress drives the text, e.g. 45 appends 45% to the start-download
            // message. A progress of 0 ends the flow: it shows install finished if state was 3 and
            // leaves only OK visible.
            if (progress > 0) {
                state = 2;
                statusText.setText(getString(StringResources.notification_start_download) + progress + "%");
            } else {
                lastState = -1;
                if (state == 3) {
                    statusText.setText(StringResources.install_finish);
                }
                state = 0;
                gone(loadingView, cancelButton);
                visible(okButton);
            }
        }
    }

    @Override
    public void onTaskFail(int taskId, int errorCode, Object message) {
        // A positive taskId shows the upgrade-failed text with only Cancel visible; any other id
        // closes the activity.
        if (taskId > 0) {

            statusText.setText(StringResources.tips_upgrade_failed);
            gone(loadingView, okButton);
            visible(cancelButton);
        } else {
            finish();
        }
    }
}
