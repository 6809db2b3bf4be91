/*
 * Decides whether an upgrade check is due and runs it. start compares the stored check time
 * (config.moduleId) and stored version (config.deviceKey) with the current time and version. A bad
 * time or a changed version stores fresh values and ends the task; otherwise forced instances
 * check at once and normal ones only after 60 days. Checks go through a PrinterConnector to
 * baseUrl plus a fixed path. onModelResult may chain a second check with uploadType "1", start a
 * shared UpgradeHandler as a child task, or retry and fall back through serverList; finish stops
 * the request.
 */
package app.update;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.ui.activity.VersionActivity;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;
import app.upgrade.UpgradeHandler;
import network.PrinterConnector;
import app.util.StringUtils;

import java.util.ArrayList;

public final class UpgradeDetectHandle implements TaskHandle, ModelResultListener {
    /**
     * Cleared by finish.
     */
    public static volatile UpgradeDetectHandle INSTANCE;

    /**
     * True only through the int constructor. Such instances check regardless of the 60-day window
     * and open VersionActivity when an upgrade is found.
     */
    public final boolean isForced;
    public int taskId;
    public String cachedInfo = "";
    public int sessionId;
    public String baseUrl;
    public String uploadType;
    public String token;
    /**
     * The current version number, sent with every check and stored as deviceKey when the stored
     * value differs.
     */
    public String signature = "";
    /**
     * Fallback servers, taken from the front after three failures in a row on the current server.
     */
    public final ArrayList serverList = new ArrayList();
    public int retryCount;
    /**
     * onModelResult clears it before each follow-up, so startCheck then builds a connector with
     * the new URL; otherwise the existing connector is restarted.
     */
    public PrinterConnector checkTask = null;
    public boolean forceUpdate = false;
    /**
     * Child task id of the UpgradeHandler; onReply with this id ends the task.
     */
    public int pendingId;

    public UpgradeDetectHandle() {
        this.isForced = false;
    }

    public UpgradeDetectHandle(int unused) {
        this.isForced = true;
    }

    public void startCheck(String url, String signature, String extra, String type) {
        if (this.checkTask == null) {
            this.checkTask = new PrinterConnector(this, 0, url, extra, signature,
                    android.os.Build.VERSION.SDK_INT, android.os.Build.MODEL, AppHelper.getManufacturer(), type);
        }
        this.checkTask.start();
    }

    @Override
    public void onReply(int result, Object data) {
        if (this.pendingId == result) {
            this.pendingId = 0;
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    @Override
    public int getToken() {
        return this.taskId;
    }

    @Override
    public String getName() {
        return "UpgradeDetectHandle";
    }

    /**
     * Resets to the configured server, reloads the fallback list derived from it and clears the
     * retry count.
     */
    public void loadServerList() {
        this.baseUrl = BaseApplication.getSettingItemsController().settings.serverUrl;
        this.serverList.clear();
        this.serverList.addAll(VersionActivity.initOtherServer(this.baseUrl));
        this.retryCount = 0;
    }

    @Override
    public boolean handleEvent(Object event, int id, int taskId, int sessionId) {
        return false;
    }

    @Override
    public void start(int taskId, int sessionId, Object data) {
        this.taskId = taskId;
        this.sessionId = sessionId;
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        // If an UpgradeHandler already exists, its download URL makes start skip straight to
        // ending the task; a null config or a bannerHeight of 2 does the same.
        this.cachedInfo = null;
        if (UpgradeHandler.instance2 != null) {
            this.cachedInfo = UpgradeHandler.instance2.downloadUrl;
        }
        if (config != null && this.cachedInfo == null && config.bannerHeight != 2) {
            String moduleId = config.moduleId;
            if (moduleId == null) {
                moduleId = "";
            }
            String deviceKey = config.deviceKey;
            this.signature = DeviceInfo.getVersionNumber();
            long nowMillis = System.currentTimeMillis();
            long math1 = 0L;
            // An unparseable stored time counts as 0, which sends the run down the reset branch
            // below.
            if (!TextUtils.isEmpty(moduleId)) {
                try {
                    math1 = Long.parseLong(moduleId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    math1 = 0L;
                }
            }
            // Taken together, the length and contains tests require deviceKey to equal the current
            // version.
            if (math1 == 0L || deviceKey == null || this.signature == null ||
                    deviceKey.length() == 0 || this.signature.length() == 0 ||
                    deviceKey.length() != this.signature.length() || !deviceKey.contains(this.signature)) {
                // Store the check time and device key, then finish
                config.moduleId = String.valueOf(nowMillis);
                config.deviceKey = this.signature;
                TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                TaskScheduler.getInstance().remove(this.taskId);
            } else if (this.isForced) {
                // Forced mode always checks
                this.loadServerList();
                this.uploadType = "0";
                this.startCheck(StringUtils.join(new StringBuilder(), this.baseUrl, "/upload_img/GT90_Gc6p3_update.php"), this.signature, DeviceInfo.getDeviceId(), this.uploadType);
            } else {
                // diffInDays stays -1 when the stored time is not in the past, so a future
                // timestamp also triggers a check. A time 30 days ago gives 30 and nothing runs;
                // 61 days ago gives 61 and a check starts.
                int diffInDays = -1;
                if (nowMillis > math1) {
                    diffInDays = (int) ((nowMillis - math1) / 86400000L);
                }
                if (diffInDays >= 0 && diffInDays <= 60) {
                    // No need to do anything when in 60 days
                    TaskScheduler.getInstance().remove(this.taskId);
                } else {
                    // Stored time is older than 60 days
                    this.loadServerList();
                    this.uploadType = "0";
                    this.startCheck(StringUtils.join(new StringBuilder(), this.baseUrl, "/upload_img/GT90_Gc6p3_update.php"), this.signature, DeviceInfo.getDeviceId(), this.uploadType);
                }
            }

        } else {
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    @Override
    public void onAbort(int id) {

    }

    @Override
    public boolean finish(int id) {
        // Stops any running request before clearing INSTANCE; completion is reported only for a
        // positive id.
        PrinterConnector checkTask = this.checkTask;
        if (checkTask != null) {
            checkTask.stop();
            this.checkTask = null;
        }

        INSTANCE = null;
        if (id > 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.sessionId, null);
        }
        this.taskId = 0;
        return true;
    }

    @Override
    public void onModelResult(int id, boolean result, int statusCode, Object obj, String message) {
        // Only request 0 is handled; the connector is stopped first so each follow-up starts
        // fresh.
        if (id == 0) {
            if (this.checkTask != null) {
                this.checkTask.stop();
                this.checkTask = null;
            }

            // A successful non-null reply is classified by its leading characters; the text after
            // the first two carries a token or a download URL.
            if (result && obj != null) {
                String cidLow = AppHelper.substring(0, 2, (String) obj);
                if ("".equals(cidLow)) {
                    String md5LowerCase = AppHelper.substring(0, 4, (String) obj);
                    if ("".equals(md5LowerCase)) {
                        // Forced instances restart from the configured server. Others keep the
                        // token for the UpgradeHandler, flag a forced update and load servers only
                        // if none is set yet.
                        if (this.isForced) {
                            this.loadServerList();
                        } else {
                            this.token = AppHelper.substring(2, (String) obj);
                            this.forceUpdate = true;
                            if (TextUtils.isEmpty(this.baseUrl)) {
                                this.loadServerList();
                            }
                        }
                        // We'll continue with another check
                        this.uploadType = "1";
                        this.startCheck(StringUtils.join(new StringBuilder(), this.baseUrl, "/upload_img/GT90_Gc6p3_update.php"), this.signature, DeviceInfo.getDeviceId(), this.uploadType);

                    } else {
                        TaskScheduler.getInstance().remove(this.taskId);
                    }
                } else {
                    if ("".equals(cidLow)) {
                        this.cachedInfo = AppHelper.substring(2, (String) obj);

                        String extraInfo = DeviceInfo.getVersionName();
                        // Double-checked locking on UpgradeHandler.class keeps a single shared
                        // handler, even if two checks finish at the same time.
                        if (UpgradeHandler.instance2 == null) {
                            synchronized (UpgradeHandler.class) {
                                if (UpgradeHandler.instance2 == null) {
                                    UpgradeHandler.instance2 = new UpgradeHandler(this.baseUrl, this.cachedInfo,
                                            "/upload_img/GT90_Gc6p3_update.php",
                                            this.token, extraInfo, true, this.forceUpdate);
                                }
                            }
                        }
                        // Runs the handler as a child task; the returned id lets onReply recognise
                        // the handler's reply.
                        this.pendingId = TaskScheduler.getInstance().createChildTask(this.pendingId, UpgradeHandler.instance2, 0);
                        if (this.isForced) {
                            int flags = 0;
                            // The new-task flag is added only above API 26, that is, from API 27
                            // on.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                                flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
                            }
                            VersionActivity.startActivity(TaskScheduler.getInstance().context, flags);
                        }
                        TaskScheduler.getInstance().remove(this.taskId);
                    } else {
                        if ("".equals(cidLow)) {
                            String msgLowerCase = ((String) obj).toLowerCase();
                            // The match is case-insensitive; the check time is refreshed so the
                            // next check waits another 60 days.
                            if (msgLowerCase.contains("latest version")) {
                                // Already the latest version: save the check time
                                BaseApplication.getSettingItemsController().settings.moduleId = String.valueOf(System.currentTimeMillis());
                                TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                            }
                        }
                        TaskScheduler.getInstance().remove(this.taskId);
                    }
                }
            } else {
                // A failed or empty reply retries the same server. The third failure in a row
                // moves to the next fallback server and resets the count; an empty list ends the
                // task.
                this.retryCount += 1;
                if (this.retryCount >= 3) {
                    if (this.serverList.size() == 0) {
                        TaskScheduler.getInstance().remove(this.taskId);
                    } else {
                        this.retryCount = 0;
                        this.baseUrl = (String) this.serverList.get(0);
                        this.serverList.remove(0);
                        this.startCheck(StringUtils.join(new StringBuilder(), this.baseUrl, "/upload_img/GT90_Gc6p3_update.php"), this.signature, DeviceInfo.getDeviceId(), this.uploadType);
                    }
                } else {
                    this.startCheck(StringUtils.join(new StringBuilder(), this.baseUrl, "/upload_img/GT90_Gc6p3_update.php"), this.signature, DeviceInfo.getDeviceId(), this.uploadType);
                }
            }

        }

    }
}
