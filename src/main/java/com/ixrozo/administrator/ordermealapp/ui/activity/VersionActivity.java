/*
 * Drives the version upgrade screen. On each start it either reattaches to an upgrade already
 * known to UpgradeHandler or asks the update server, falling back through other servers, and then
 * lets the user download and install the package. Server check replies and the logo bitmap arrive
 * in onModelResult, and download progress and completion arrive in onTaskSuccess. onClick advances
 * a small state machine kept in state and actionState. The check task and logo loader are held in
 * fields so onDestroy can stop them; initData uses the themeColor read in initListener, and the
 * other methods use the views bound in initView.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.listener.ModelResultListener;

import app.R;
import widgetutil.TaskCallback;
import app.prefs.ThemeConstants;
import imageload.LogoLoader;
import network.PrinterConnector;
import app.dialog.TaskScheduler;
import app.task4.StartupTask;
import app.task3.TaskManager;
import text.UrlBuilder;
import app.upgrade.UpgradeHandler;
import app.listeners.VersionUpdateCallback;

import com.evsavex.avi.AVLoadingIndicatorView;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.VersionSettingActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 版本升级
 */

public class VersionActivity extends BaseActivity implements ModelResultListener, View.OnClickListener, TaskCallback {
    /**
     * Used both as task ids in onModelResult and as values of state: 0 idle, 1 check started by
     * the button, 2 downloading, 3 package ready to install.
     */
    private static final int VERSION_CHECK = 0;
    private static final int VERSION_INFO = 1;
    private static final int VERSION_PROGRESS = 2;
    private static final int VERSION_COMPLETE = 3;

    public String checkType;
    public TextView versionNumber;
    public TextView versionStatus;
    public TextView versionInfo;
    public ImageView versionLogo;
    public Button versionCheckBtn;
    public Button reloadBtn;
    /**
     * The current server check. It is nulled whenever a reply arrives or the screen is destroyed,
     * so startCheck builds a fresh one with the new URL.
     */
    public PrinterConnector checkTask = null;
    public LinearLayout versionRootLayout;
    /**
     * Path of the downloaded package, set in onTaskSuccess and used by the install click.
     */
    public String installFilePath;
    public String updateInfo;
    public Toolbar toolbar;
    public View topView;
    public int themeColor;
    /**
     * Button stage, one of the constants above; onClick switches on it, and the task callbacks
     * move it forward or back to 0.
     */
    public int state = 0;
    // last button action already handled, -1 when none
    public int actionState = -1;
    public int downloadTaskId;
    /**
     * Download location, taken from UpgradeHandler.instance2 or from a "U:" reply; null means no
     * pending upgrade is known.
     */
    public String baseUrl;
    /**
     * Failed attempts against the current serverUrl; reset to 0 when the server changes or the
     * list is reloaded.
     */
    public int retryCount;
    public RelativeLayout currentVersionInfoLayout;
    public LinearLayout versionLogoLayout;
    public LinearLayout loadingLayout;
    public LogoLoader downloader = null;
    public AVLoadingIndicatorView loadingIndicator;
    public final String versionName;
    /**
     * Fallback servers not yet tried, consumed from the front in onModelResult.
     */
    public final ArrayList otherServers;
    public String serverUrl;
    /**
     * Returns the fixed list of three servers minus the first entry equal to serverUrl, which must
     * not be null because equals is called on it. If serverUrl matches the second entry, the
     * result holds the first and third; if it matches none, all three are returned.
     */
    public static List<String> initOtherServer(String serverUrl) {
        ArrayList server = new ArrayList();
        server.add("https://primary.example");
        server.add("https://www.secondary.example");
        server.add("https://tertiary.example");
        for (int i = 0; i < server.size(); i++) {
            String data = (String) server.get(i);
            if (serverUrl.equals(data)) {
                server.remove(i);
                // Stopping after the removal keeps the loop from skipping the element that shifted
                // into index i.
                break;
            }
        }
        return server;
    }
    /**
     * A flags value of 0 adds nothing to the intent; a context that is not an Activity needs a
     * new-task flag from the caller.
     */
    public static void startActivity(Context context, int flags) {
        Intent intent = new Intent(context, VersionActivity.class);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }
    /**
     * versionName is read once here, then shown on screen and sent with every check.
     */
    public VersionActivity() {
        baseUrl = "";
        versionName = DeviceInfo.getVersionName();
        otherServers = new ArrayList();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_version;
    }

    @Override
    public final void initView() {
        topView = findViewById(R.id.v_top);
        versionNumber = (TextView) findViewById(R.id.version_number);
        versionStatus = (TextView) findViewById(R.id.version_status);
        versionInfo = (TextView) findViewById(R.id.version_info);
        versionCheckBtn = (Button) findViewById(R.id.version_check_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        loadingLayout = (LinearLayout) findViewById(R.id.activity_version_loading_layout);
        currentVersionInfoLayout = (RelativeLayout) findViewById(R.id.current_version_info_layout);
        versionLogo = (ImageView) findViewById(R.id.version_logo);
        versionLogoLayout = (LinearLayout) findViewById(R.id.ll_version_logo_layout);
        reloadBtn = (Button) findViewById(R.id.btn_reload);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        versionRootLayout = (LinearLayout) findViewById(R.id.version_root_layout);
    }

    @Override
    public final void initListener() {
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        versionLogoLayout.setBackgroundColor(themeColor);
        loadingIndicator.setIndicatorColor(themeColor);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), versionRootLayout);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(common.R.string.version_title);
        }
        versionCheckBtn.setBackgroundColor(themeColor);
        downloader = new LogoLoader(this, 1, 7);

        // Looks for a cached image whose name without extension is version_logo. The first match
        // is loaded and the method returns early, which skips the startup task and the default
        // logo.
        final File imagePath = new File(StorageUtils.getStoragePath("appdata/image"));
        StorageUtils.makeDirs(imagePath);
        final File[] files = imagePath.listFiles();
        // files is null when the directory cannot be listed, so it is checked before its length.
        if(files!=null&&imagePath.exists() && files.length > 0 && DeviceInfo.canReadStorage(BaseApplication.getContext())){
            for (int i = 0; i < files.length; i++) {
                File imageFile = files[i];
                String fileName = imageFile.getName();
                String FileName = AppHelper.substring(0, fileName.lastIndexOf("."), fileName);
                if (FileName.equals("version_logo")) {
                    downloader.sendFile(BaseApplication.getContext(), 0, imageFile);
                    // Both exits set the version text and the click listeners, so the buttons work
                    // whether or not a cached logo was found.
                    versionNumber.setText(versionName);
                    versionCheckBtn.setOnClickListener(this);
                    reloadBtn.setOnClickListener(this);
                    return;
                }
            }
        }
        // Without a cached logo, the startup task runs only when storage is writable, and the
        // default logo from ThemeConstants is requested either way.
        if(DeviceInfo.canWriteStorage(BaseApplication.getContext())){
            TaskManager.getInstance().execute(new StartupTask(8), null);
        }
        downloader.sendFile(BaseApplication.getContext(), ThemeConstants.versionLogo, null);
        versionNumber.setText(versionName);
        versionCheckBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (checkTask != null) {
            checkTask.stop();
            checkTask = null;
        }
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    /**
     * Runs on every onStart, on reload and after the settings screen returns OK. If
     * UpgradeHandler.instance2 already holds a download URL, it reattaches to that download and
     * shows its notes. Otherwise it resets the fallback list and starts an automatic check with
     * type "0".
     */
    public final void checkUpdate() {
        baseUrl = UpgradeHandler.instance2 == null ? null : UpgradeHandler.instance2.downloadUrl;
        if (baseUrl != null) {
            updateInfo = UpgradeHandler.instance2 == null ? null : UpgradeHandler.instance2.updateInfo;
            actionState = 0;
            // The server recorded with the pending upgrade wins; the configured server is used
            // only when that one is empty.
            serverUrl = UpgradeHandler.instance2 == null ? null : UpgradeHandler.instance2.serverUrl;
            if (TextUtils.isEmpty(serverUrl)){
                serverUrl = BaseApplication.getSettingItemsController().settings.serverUrl;
            }
            downloadTaskId = TaskScheduler.getInstance().createTask(
                    UpgradeHandler.getInstance(serverUrl, baseUrl, "/upload_img/GT90_Gc6p3_update.php", updateInfo, DeviceInfo.getVersionName(), false),
                    0,
                    null
            );
            // Passing this as the callback routes progress and completion of the download to
            // onTaskSuccess.
            TaskScheduler.getInstance().notifyTask(null, downloadTaskId, 0, this);

            gone(loadingLayout);
            // With no notes, the status line shows the upgrade text; with notes, the notes replace
            // the status line.
            if (TextUtils.isEmpty(updateInfo)) {
                versionStatus.setTextColor(Color.BLACK);
                versionStatus.setText(common.R.string.version_upgrade);
            } else {
                versionInfo.setText(updateInfo);
                gone(versionStatus);
            }
            visible(versionCheckBtn);

        } else {
            // Reloads otherServers and zeroes retryCount before the first attempt, so an automatic
            // check always gets the full fallback chain.
            loadOtherServers();
            checkType = "0";
            startCheck(
                    UrlBuilder.buildUrl(new StringBuilder(), serverUrl, "/upload_img/GT90_Gc6p3_update.php"),
                    versionName,
                    DeviceInfo.getDeviceId(),
                    checkType
            );
            visible(loadingLayout);
            gone(currentVersionInfoLayout, versionCheckBtn, reloadBtn);
        }
    }

    /**
     * Builds a check task only when none is held. If one exists, it is started again and the new
     * url, version, device and type are not used. onModelResult clears checkTask before each retry
     * so that retries reach the new URL.
     */
    public final void startCheck(String url, String versionName, String deviceId, String type) {
        if (checkTask == null) {
            checkTask = new PrinterConnector(
                    this,
                    0,
                    url,
                    deviceId,
                    versionName,
                    Build.VERSION.SDK_INT,
                    Build.MODEL,
                    AppHelper.getManufacturer(),
                    type
            );
        }
        checkTask.start();
    }

    public final void loadOtherServers() {
        serverUrl = BaseApplication.getSettingItemsController().settings.serverUrl;
        otherServers.clear();
        otherServers.addAll(initOtherServer(serverUrl));
        retryCount = 0;
    }

    @Override
    public final void onStart() {
        super.onStart();
        checkUpdate();
    }

    /**
     * Request code 2 is the settings screen opened from the menu; on OK the check runs again, and
     * checkUpdate rereads the configured server.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            checkUpdate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_version, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.item_setting) {
            startActivityForResult(
                    new Intent(getContext(), VersionSettingActivity.class),
                    2
            );
        }
        return true;
    }
    /**
     * Receives both the logo image and the server check replies, told apart by taskId. A
     * successful reply is a string whose first two characters choose the outcome: "A:" carries
     * update notes, "U:" carries a download URL, and anything else means the installed version is
     * current.
     */
    @Override
    public void onModelResult(int taskId, boolean success, int tips, Object data, String message) {
        if (taskId != VERSION_CHECK) {
            Bitmap image;
            if (taskId == VERSION_INFO && success) {
                image = (Bitmap) data;
                versionLogo.setImageBitmap(image);
            }
        } else {
            // The task is dropped first so that any retry below makes a new one.
            if (checkTask != null) {
                checkTask.stop();
                checkTask = null;
            }

            if (success && data != null) {
                visible(currentVersionInfoLayout);
                gone(loadingLayout, reloadBtn);
                String server = (String) data;
                // For a reply such as "U:abc", the prefix compared below is "U:" and the rest,
                // "abc", becomes baseUrl.
                String dataId = AppHelper.substring(0, 2, server);
                if ("A:".equals(dataId)) {
                    // The "A:" reply only shows the notes and the button; no download is scheduled
                    // here.
                    updateInfo = AppHelper.substring(2, server);
                    versionInfo.setText(updateInfo);
                    gone(versionStatus);
                    visible(versionCheckBtn);
                } else if (!"U:".equals(dataId)) {
                    gone(versionInfo);
                    versionStatus.setTextColor(Color.BLACK);
                    versionStatus.setText(common.R.string.version_lasting);
                } else {
                    baseUrl = AppHelper.substring(2, server);
                    versionCheckBtn.setText(getString(common.R.string.notification_start_download));
                    // The notes passed along are whatever updateInfo already holds from an earlier
                    // reply or a pending upgrade.
                    downloadTaskId = TaskScheduler.getInstance().createTask(
                            UpgradeHandler.getInstance(serverUrl, baseUrl, "/upload_img/GT90_Gc6p3_update.php", updateInfo, DeviceInfo.getVersionName(), false),
                            0,
                            null
                    );
                    TaskScheduler.getInstance().notifyTask(null, downloadTaskId, 0, this);
                }
            } else {
                // Each server gets three attempts. Failures one and two retry the same URL; the
                // third moves to the next fallback with the count reset. With the configured
                // server plus two fallbacks, that is up to nine attempts before the error is
                // shown.
                ++retryCount;
                if (retryCount >= 3) {
                    if (otherServers.size() == 0) {
                        visible(currentVersionInfoLayout, reloadBtn);
                        String str;
                        gone(loadingLayout);
                        // A null message is replaced by the tips string resource when tips is
                        // positive, or else by the generic error text.
                        if (message == null) {
                            if (tips > 0) {
                                str = getResources().getString(tips);
                            } else {
                                str = getResources().getString(common.R.string.tips_error);
                            }
                            message = str;
                        }

                        visible(versionStatus);
                        versionStatus.setTextColor(Color.RED);
                        versionStatus.setText(message);
                        // A check started from the button is abandoned, so the button returns to
                        // its idle label and the next click starts over.
                        if (state > 0) {
                            state = 0;
                            actionState = -1;
                            versionCheckBtn.setText(common.R.string.version_upgrade_btn);
                        }
                    } else {
                        retryCount = 0;
                        serverUrl = (String) otherServers.get(0);
                        otherServers.remove(0);
                        startCheck(
                                UrlBuilder.buildUrl(new StringBuilder(), serverUrl, "/upload_img/GT90_Gc6p3_update.php"),
                                versionName,
                                DeviceInfo.getDeviceId(),
                                checkType
                        );
                    }
                } else {
                    startCheck(
                            UrlBuilder.buildUrl(new StringBuilder(), serverUrl, "/upload_img/GT90_Gc6p3_update.php"),
                            versionName,
                            DeviceInfo.getDeviceId(),
                            checkType
                    );
                }
            }
        }
    }

    /**
     * Reports download progress and completion. A positive taskId means finished, with the package
     * path in data, or null when nothing was produced. Otherwise a positive excess is a
     * percentage, and zero or less resets the button. For excess 42, the label becomes the
     * start-download text followed by 42%.
     */
    @Override
    public void onTaskSuccess(int taskId, int excess, Object data) {
        if (taskId > 0) {
            actionState = -1;
            String filePath;
            if (data != null) {
                filePath = (String) data;
                installFilePath = filePath;
                // Moving to VERSION_COMPLETE makes the next button click install the file at
                // installFilePath.
                state = VERSION_COMPLETE;
                versionCheckBtn.setText(common.R.string.tips_version_install);
            } else {
                state = 0;
                versionCheckBtn.setText(common.R.string.version_upgrade_btn);
            }
        } else if (excess > 0) {
            state = VERSION_PROGRESS;
            String btnText;
            btnText = getString(common.R.string.notification_start_download) + excess + "%";
            versionCheckBtn.setText(btnText);
        } else {
            actionState = -1;
            state = 0;
            versionCheckBtn.setText(common.R.string.version_upgrade_btn);
        }
    }

    @Override
    public void onTaskFail(int taskId, int excess, Object data) {

    }

    /**
     * The upgrade button acts on state. Idle starts a manual check; VERSION_INFO and
     * VERSION_PROGRESS ask for confirmation through VersionUpdateCallback with arguments 1 and 0;
     * VERSION_COMPLETE installs the package. actionState blocks a second dialog for the same stage
     * until a task callback or a failed check resets it to -1.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.version_check_btn) {
            switch (state) {
                case VERSION_INFO:
                    if (actionState != 1) {
                        actionState = 1;
                        AppHelper.showConfirmDialog(
                                this,
                                themeColor,
                                common.R.string.activity_dialog_title,
                                common.R.string.activity_dialog_message,
                                common.R.string.dialog_status_confirm,
                                common.R.string.dialog_status_cancel,
                                new VersionUpdateCallback(this, 1)
                        );
                    }
                    break;
                case VERSION_PROGRESS:
                    if (actionState != 2) {
                        actionState = 2;
                        AppHelper.showConfirmDialog(
                                this,
                                themeColor,
                                common.R.string.activity_dialog_title,
                                common.R.string.activity_dialog_message,
                                common.R.string.dialog_status_confirm,
                                common.R.string.dialog_status_cancel,
                                new VersionUpdateCallback(this, 0)
                        );
                    }
                    break;
                case VERSION_COMPLETE:
                    if (installFilePath != null && actionState != 3) {
                        actionState = 3;
                        // After the file is handed to the installer, the button returns to idle so
                        // the next click starts a new check.
                        UpgradeHandler.installApk(this, installFilePath, false);
                        state = 0;
                        versionCheckBtn.setText(common.R.string.version_upgrade_btn);
                    }
                    break;
                default:
                    state = 1;
                    actionState = 0;
                    gone(versionStatus);
                    // A server left from an earlier check is reused along with its current
                    // fallback list and retry count; only an empty one triggers a reload.
                    if (TextUtils.isEmpty(serverUrl)) {
                        loadOtherServers();
                    }
                    checkType = "1";
                    startCheck(
                            UrlBuilder.buildUrl(new StringBuilder(), serverUrl, "/upload_img/GT90_Gc6p3_update.php"),
                            versionName,
                            DeviceInfo.getDeviceId(),
                            checkType
                    );
                    versionCheckBtn.setText(getString(common.R.string.checking));
                    break;
            }

        } else if (v.getId() == R.id.btn_reload) {
            // The reload button, shown after every server has failed, repeats the full check.
            checkUpdate();
        }
    }
}
