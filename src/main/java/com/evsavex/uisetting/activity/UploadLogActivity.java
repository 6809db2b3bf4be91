/*
 * Uploads log files and single picked files to a server, showing a wait dialog and a progress
 * dialog and appending a timestamped, colour-coded line to an on-screen record for each finished
 * or failed run. Buttons, the file-picker result and the permission result start work through the
 * MessengerIpcClient fields (sendRequest) or the UploadController (upload). Results come back
 * through onModelResult, keyed by m. Server replies go to onProgress, which may redirect to
 * another host and ask again, and upload results chain through pendingFiles or fileList one file
 * at a time. requestType, uploadUrl and the counters are shared by all these steps, and onFailed
 * and onFinish reset requestType to 0 and close both dialogs.
 */
package com.evsavex.uisetting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import app.dialog3.BackKeyListener;
import app.dialog3.LoadingDialog;
import app.dialog3.MaxInputDialog;
import app.ui.dispatch.ActionDispatcher;
import app.http.HttpTask;
import app.http.ItemDispatcher;
import app.http.TaskQueue;
import app.dialog.TaskScheduler;
import app.ipc.MessengerIpcClient;
import app.setting.listeners.UploadLogClickListener;
import app.setting.listeners.UploadLogListener;
import log.LogManager;
import app.listener.ModelResultListener;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;
import app.module.DateFormatter;
import app.task2.EmojiInitTask;
import app.task3.TaskManager;
import app.upload.UploadController;
import app.util.StringUtils;
import app.prefs.StringResources;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * onModelResult is the single callback for every result in this screen; the int m selects which
 * stage reported, and id carries either a percent or an error code depending on the stage.
 */
public class UploadLogActivity extends BaseActivity implements ModelResultListener {

    public static final int TYPE_NONE;

    static {
        TYPE_NONE = 0;
    }

    /**
     * No intent flags or extras are added, so every launch opens with an empty record and zeroed
     * counters.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UploadLogActivity.class));
    }

    public View topView;
    public Button folderButton, fileButton, progressButton;
    public TextView recordView;
    public RelativeLayout tipsLayout;
    public Toolbar toolbar;
    public FrameLayout contentLayout;

    public int themeColor;

    /**
     * The whole record shown in recordView; appendOffset is the length already coloured, so it
     * marks where the next line's span starts and stays equal to logBuilder.length() while
     * appendRecord is the only writer.
     */
    public SpannableStringBuilder logBuilder = new SpannableStringBuilder();
    public int appendOffset = 0;


    /**
     * progressDialog shows a percent and message during a transfer, waitDialog shows the preparing
     * message before the server answers; tipsDialog is created in onModelResult case 0.
     */
    public LoadingDialog progressDialog, waitDialog;
    public MaxInputDialog tipsDialog;

    /**
     * Only pendingFiles is initialised here; fileList stays null until case 4 delivers the
     * prepared files uploaded in mode 7, while pendingFiles holds the files uploaded in mode 3.
     */
    public List fileList, pendingFiles = new ArrayList();
    /**
     * fileIndex, fileCount, lastProgress and multiFile drive the preparing percent in case 4;
     * uploadedCount and totalFiles build the "n/total" labels; lastPercent caches the percent last
     * shown, and setting it to -1 forces the next value through.
     */
    public int fileIndex, fileCount, uploadedCount = 0, totalFiles = 0, requestType = 0, lastPercent, lastProgress;
    public boolean multiFile;
    public File currentFile;

    /**
     * uploadUrl is the target of every upload call and is rewritten when the server answers with a
     * 'p' or 'a' redirect; filePath holds the file chosen in the picker.
     */
    public String uploadUrl, filePath = "";
    /**
     * uploadTask is created on first use in sendRequest, folderTask eagerly in initData; both are
     * torn down in onDestroy.
     */
    public MessengerIpcClient uploadTask = null, folderTask = null;
    public UploadController uploadController = null;
    public EmojiInitTask emojiTask = null;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_upload_log;
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = (Toolbar) this.findViewById(Id.toolbar2);
        recordView = (TextView) this.findViewById(IdRes.activity_upload_log_record);
        tipsLayout = (RelativeLayout) this.findViewById(IdRes.activity_upload_log_tips);
        folderButton = (Button) this.findViewById(IdRes.activity_upload_folder_btn);
        fileButton = (Button) this.findViewById(IdRes.activity_upload_file_btn);
        progressButton = (Button) this.findViewById(IdRes.activity_upload_log_progress_btn);
        contentLayout = (FrameLayout) this.findViewById(IdRes.upload_log_content_layout);
    }

    @Override
    public final void initListener() {
        // themeColor is cached here and reused by initData for both dialogs, so if initData ran
        // before this method the dialogs would be coloured with 0.
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), contentLayout);
    }

    @Override
    public final void initData(Bundle b) {
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it; the null check covers a theme without one.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.activity_upload_log_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only used in onProgress's 'G' branch, where a request of type 1 is started alongside the
        // main request when requestType is 5.
        folderTask = new MessengerIpcClient(this, 6, (byte) 0);
        // The progress dialog gets a percent view in addition to the message and animation views;
        // the wait dialog below has none and only shows text.
        progressDialog = new LoadingDialog(Layout2.alert_dialog_progressbar, Id.tv_progress_msg, Id.av_progress_anim);
        progressDialog.color = themeColor;
        progressDialog.percentViewId = Id.tv_percent;
        progressDialog.build(this);
        waitDialog = new LoadingDialog(Layout2.alert_vertical_loading, Id.tv_alert_v_loading_text, Id.av_alert_v_loading_anim);
        waitDialog.color = themeColor;
        waitDialog.build(this);
        waitDialog.setMessage(getResources().getString(StringResources.dialog_preparing_to_upload));
        // Each dialog gets its own listener, tagged 0 for the wait dialog and 1 for the progress
        // dialog, and a BackKeyListener bound to that same dialog.
        waitDialog.listener = new UploadLogListener(this, 0);
        waitDialog.dialog.setOnKeyListener(new BackKeyListener(waitDialog));
        progressDialog.listener = new UploadLogListener(this, 1);
        progressDialog.dialog.setOnKeyListener(new BackKeyListener(progressDialog));
        // One listener class serves all three buttons, told apart by the tag: 0 progress, 1
        // folder, 2 file.
        progressButton.setOnClickListener(new UploadLogClickListener(this, 0));
        folderButton.setOnClickListener(new UploadLogClickListener(this, 1));
        fileButton.setOnClickListener(new UploadLogClickListener(this, 2));
    }

    /**
     * Sets the percent only when it differs from lastPercent and is non-negative, so callers reset
     * lastPercent to -1 before passing 0; otherwise a 0 after a previous 0 would be skipped. An
     * empty message keeps the old text, and show only raises the dialog, it never hides it.
     */
    public final void updateProgress(int p, String m, boolean show) {
        if (progressDialog != null) {
            if (lastPercent != p && p >= 0) {
                progressDialog.setPercent(p);
                lastPercent = p;
            }
            if (!TextUtils.isEmpty(m)) {
                progressDialog.setMessage(m);
            }
            if (show) {
                progressDialog.show();
            }
        }
    }

    /**
     * Every record line ends a run: besides appending the line it cancels the progress dialog and
     * zeroes uploadedCount and totalFiles, so the next run's labels start from 1.
     */
    public final void appendRecord(String msg, boolean isError) {
        gone(tipsLayout);
        // The timestamp pattern ends with a space and the line gets a trailing newline, so each
        // record sits on its own line.
        msg = DateFormatter.format("yyyy-MM-dd HH:mm:ss ", System.currentTimeMillis()) + msg + "\n";
        logBuilder.append(msg);
        ForegroundColorSpan fcs;
        if (!isError) {
            fcs = new ForegroundColorSpan(Color.BLACK);
        } else {
            fcs = new ForegroundColorSpan(Color.RED);
        }
        // The span covers exactly the new line; with appendOffset 0 and a 30-character line it
        // spans 0 to 30 and appendOffset becomes 30. EXCLUSIVE_EXCLUSIVE keeps later appended text
        // from taking this line's colour.
        logBuilder.setSpan(fcs, appendOffset, appendOffset + msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appendOffset += msg.length();
        recordView.setText(logBuilder);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        uploadedCount = 0;
        totalFiles = 0;
    }

    /**
     * The controller is built once and kept; calls here pass type 2 with no file to ask the server
     * how to proceed, and 3 or 7 with the path of the head of pendingFiles or fileList.
     */
    public final void upload(int requestType, String url, String f) {
        if (uploadController == null) {
            uploadController = new UploadController(this, BaseApplication.getSettingItemsController().settings);
        }
        uploadController.handleRequest(url, requestType, f, null);
    }

    /**
     * The IPC client is built on first use and reused; this class sends type 0 after the
     * permission is granted and type 4 when the server answers 'G'.
     */
    public final void sendRequest(int type, int requestType, String filePath) {
        if (uploadTask == null) {
            uploadTask = new MessengerIpcClient(this, 6, (byte) 0);
        }
        uploadTask.startRequest(type, requestType, filePath);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; any other result, and every result afterwards, still
        // goes to the superclass.
        if (requestCode == 1) {
            overridePendingTransition(0, 0);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A failure to resolve the URI is logged and turned into a null path, which
                    // ends in the "Can not find the file" toast instead of an upload.
                    filePath = StorageUtils.getUriFilePath(this, data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.logException(e, false);
                    filePath = null;
                }
                if (filePath != null) {
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                    // requestType 6 later picks the "file ok" record text in case 7, and the
                    // upload script for non-3 types in onProgress.
                    requestType = 6;
                    uploadUrl = StringUtils.concat(BaseApplication.getSettingItemsController().settings.serverUrl, "/upload_img/gt90_gc6p2_uploadf.php");
                    // Type 2 carries no file: it only asks the server, whose reply reaches
                    // onProgress through case 2.
                    upload(2, uploadUrl, null);
                } else {
                    Toast.makeText(getContext(), "Can not find the file", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_version, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen and the settings item opens the version settings; every
        // item is reported as handled, including unknown ones.
        if (id == android.R.id.home) {
            this.finish();
        }
        else if (id == IdRes.item_setting) {
            Intent i = new Intent(getContext(), VersionSettingActivity.class);
            startActivity(i);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Each reference is released and nulled; callbacks in this class check waitDialog and
        // progressDialog for null, and startUpload treats a null pendingFiles as nothing to
        // upload.
        super.onDestroy();
        if (tipsDialog != null) {
            if (tipsDialog.isShowing()) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
        }
        if (emojiTask != null) {
            emojiTask.v();
            emojiTask = null;
        }
        if (uploadTask != null) {
            // Any FutureTask still held by the client is handed to TaskManager.remove2 before the
            // client's task, request and target are cleared.
            if ((FutureTask) uploadTask.task != null) {
                TaskManager.getInstance().remove2((FutureTask) uploadTask.task);
            }
            uploadTask.task = null;
            uploadTask.request = null;
            uploadTask.target = null;

            uploadTask = null;
        }
        if (uploadController != null) {
            // The controller's requests are cancelled and its listener cleared before the
            // reference is dropped, so it keeps no link back to this activity.
            uploadController.cancelAll();
            uploadController.listener = null;
            uploadController.config = null;
            uploadController = null;
        }
        if (folderTask != null) {
            if ((FutureTask) folderTask.task != null) {
                TaskManager.getInstance().remove2((FutureTask) folderTask.task);
            }
            folderTask.task = null;
            folderTask.request = null;
            folderTask.target = null;

            folderTask = null;
        }
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
        if (pendingFiles != null) {
            pendingFiles.clear();
            pendingFiles = null;
        }
        if (waitDialog != null) {
            waitDialog.dismissAndReset();
            waitDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismissAndReset();
            progressDialog = null;
        }
        if (logBuilder != null ) {
            logBuilder.delete(0, logBuilder.length());
            logBuilder = null;
        }
        currentFile = null;
    }

    @Override
    public void onModelResult(int m, boolean isSuccess, int id, Object data, String note) {
        switch (m) {
            case 0:
            {
                // Case 0 stores the delivered list as pendingFiles and asks the user through
                // tipsDialog; its ActionDispatcher gets code 8 and the same list.
                pendingFiles = (List) data;
                int size = pendingFiles.size();
                int color = BaseApplication.getSettingItemsController().theme.themeColor;
                tipsDialog = new MaxInputDialog(getContext(), 0);
                tipsDialog.title = getResources().getString(Strings.tips_title);
                tipsDialog.backgroundColor = color;
                tipsDialog.listener = new ActionDispatcher(8, this, data);

                // Showing a dialog on a finishing or destroyed activity fails, so the dialog is
                // built but not shown in that case.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                tipsDialog.show();
                AppHelper.setDialogWidth(tipsDialog);
                return;
            }
            case 1:
            {
                // Case 1 records how many files the preparation step will produce; id 1 marks a
                // multi-file run, which switches case 4 to an overall percent.
                if (isSuccess) {
                    if (data != null) {
                        fileCount = (int) data;
                    }
                    if (id == 1) {
                        multiFile = true;
                    }
                }
                return;
            }
            case 2:
            {
                // Case 2 carries the server's text reply; its first character decides the next
                // step in onProgress.
                if (isSuccess) {
                    onProgress((String) data);
                }
                else {
                    onFailed(id, note);
                    return;
                }
                return;
            }
            case 3:
            {
                // Case 3 tracks mode-3 uploads of pendingFiles: a value up to 100 is the current
                // file's percent, and a value above 100 is taken as the end of the current file.
                if (isSuccess) {
                    updateProgress(id, null, false);
                    if (id > 100) {
                        uploadedCount++;
                        boolean removedFile = false;
                        if (pendingFiles.size() > 0) {
                            try {
                                // Deletion is tried up to five times and errors are ignored; the
                                // head is removed from the list either way, so the chain always
                                // advances.
                                for (int attempt = 0; attempt < 5; attempt++) {
                                    if (((File) pendingFiles.get(0)).delete()) {
                                        break;
                                    }
                                }
                            }
                            catch (Exception e) {
                            }
                            pendingFiles.remove(0);
                            removedFile = true;
                        }
                        // With files left, the next one starts; uploadedCount already counts the
                        // finished files, so with 3 files in total the label after the first reads
                        // "2/3".
                        if (pendingFiles.size() > 0) {
                            lastPercent = -1;
                            updateProgress(0, getResources().getString(StringResources.dialog_uploading) + (uploadedCount + 1) + "/" + totalFiles, false);
                            upload(3, uploadUrl, ((File) pendingFiles.get(0)).getPath());
                            return;
                        }
                        // removedFile is true only when the last pending file was just removed; a
                        // summary text is then posted, instead of a file, to the same URL.
                        if (removedFile) {
                            String user = DeviceInfo.userName;
                            // The user name falls back to the stored lastSpec when
                            // DeviceInfo.userName is null or empty.
                            if (user == null) {
                                user = "";
                            }
                            if (TextUtils.isEmpty(user)) {
                                user = BaseApplication.getSettingItemsController().settings.lastSpec;
                            }
                            // system state, executor state and the recorded http requests are sent as one text
                            StringBuilder builder = new StringBuilder().append(TaskScheduler.getInstance().dump()).append("\n")
                                    .append(TaskManager.getInstance().getName2()).append("\n");
                            TaskQueue recorder = ItemDispatcher.getInstance().getTaskQueue();
                            StringBuilder httpLog = new StringBuilder();
                            // The request recorder is read under TaskQueue.LOCK; each record
                            // becomes one line of time, URL and its start and run flags, or "no
                            // found" when nothing was recorded.
                            synchronized (TaskQueue.LOCK) {
                                if (recorder.tasks.size() > 0) {
                                    for (HttpTask record : (ArrayList<HttpTask>) recorder.tasks) {
                                        httpLog.append(DateFormatter.format("MMdd HH:mm:ss ", record.startTime));
                                        httpLog.append(record.url);
                                        httpLog.append(":start=");
                                        httpLog.append(record.active);
                                        httpLog.append(",run=");
                                        httpLog.append(record.running);
                                        httpLog.append("\n");
                                    }
                                }
                                else {
                                    httpLog.append("no found\n");
                                }
                            }
                            // The summary holds, one per line: scheduler dump, task manager name,
                            // the "http:" block, user and version name.
                            final String info = builder.append("http:\n" + httpLog.toString()).append("\n").append(user)
                                    .append("\n").append(DeviceInfo.getVersionName()).toString();
                            String url = uploadUrl;
                            if (uploadController == null) {
                                uploadController = new UploadController(this, BaseApplication.getSettingItemsController().settings);
                            }
                            // The controller's type, URL and sessionKey are set before
                            // requestPost, and the summary text is passed both as sessionKey and
                            // as the posted body.
                            uploadController.requestType = 3;
                            uploadController.currentUrl = url;
                            uploadController.sessionKey = info;
                            uploadController.requestPost(url, info);
                            return;
                        }
                        // When case 3 finishes with nothing removed, the run is closed: every
                        // entry in the log cache folder is deleted, the progress dialog is reset
                        // to 0 and a success record and tip are shown.
                        File dir = new File(StorageUtils.getStoragePath("evsavex/Cache/log"));
                        if (dir.exists()) {
                            File[] logFiles = dir.listFiles();
                            if (logFiles != null) {
                                for (File logFile : logFiles) {
                                    logFile.delete();
                                }
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog.setPercent(0);
                        }
                        requestType = 0;
                        appendRecord(getResources().getString(StringResources.activity_upload_log_recoed_end), false);
                        AppHelper.showTip(StringResources.dialog_upload_title, StringResources.dialog_success, 0, 5);
                    }
                }
                else {
                    onFailed(id, note);
                }
                return;
            }
            case 4:
            {
                // Case 4 tracks the preparing step: a value up to 100 is progress, a negative one
                // shows the saving-wait text, and a value above 100 means the prepared files are
                // delivered in data.
                if (isSuccess) {
                    if (id <= 100) {
                        String text = null;
                        // While fileIndex is below fileCount the label names both, such as "2 of 4
                        // files"; otherwise only the running number is shown.
                        if (fileCount > fileIndex) {
                            text = getResources().getString(StringResources.dialog_preparing_to_upload) + ": " + (fileIndex + 1) + " of " + fileCount + " files";
                        }
                        else {
                            text = getResources().getString(StringResources.dialog_preparing_to_upload) + ": " + (fileIndex + 1) + " files";
                        }
                        if (id < 0) {
                            text = getResources().getString(StringResources.dialog_preparing_to_upload) + ": " + getResources().getString(StringResources.tips_saving_wait);
                        }
                        // 100 closes one file: fileIndex advances, and in a multi-file run it is
                        // clamped to fileCount - 1 so the label never passes the count; the
                        // "(100%)" suffix is added only if partial progress was seen for that
                        // file.
                        if (id == 100) {
                            fileIndex += 1;
                            if (multiFile && fileIndex >= fileCount) {
                                if (fileCount > 0) {
                                    fileIndex = fileCount - 1;
                                }
                                else {
                                    fileIndex = 0;
                                }
                            }
                            if (lastProgress != 0) {
                                if (text != null) {
                                    text += "(" + id + "%)";
                                }
                            }
                            id = lastProgress = 0;
                        }
                        else if (id > 0) {
                            lastProgress = id;
                            if (text != null) {
                                text += "(" + id + "%)";
                            }
                        }
                        // In a multi-file run the percent shown is overall: with fileCount 4,
                        // finishing the second file moves fileIndex to 2 and shows 3 * 100 / 4 =
                        // 75; with fileCount 0 it shows 100.
                        if (multiFile && fileCount > 0) {
                            id = (fileIndex + 1) * 100 / fileCount;
                        }
                        else if (multiFile) {
                            id = 100;
                        }
                        updateProgress(id, text, false);
                        return;
                    }
                    // A null list means preparation produced nothing; a non-empty list starts
                    // mode-7 uploads from its head with the label "1/N".
                    if (data == null) {
                        onFailed(StringResources.activity_upload_failed, "compress failed.");
                        return;
                    }
                    fileList = (List) data;
                    if (fileList.size() > 0) {
                        uploadedCount = 1;
                        currentFile = (File) fileList.get(0);
                        totalFiles = fileList.size();
                        lastPercent = -1;
                        updateProgress(0, getResources().getString(StringResources.dialog_uploading) + uploadedCount + "/" + totalFiles, false );
                        upload(7, uploadUrl, currentFile.getPath());
                        return;
                    }
                    return;
                }
                onFailed(id, "compress failed.");
                return;
            }
            case 7:
            {
                // Case 7 tracks mode-7 uploads of fileList; a value up to 100 is the current
                // file's percent, and a value above 100 brings the server's answer in data.
                if (isSuccess) {
                    String ack = (String) data;
                    if (id <= 100) {
                        updateProgress(id, null, false);
                    }
                    else {
                        // a missing answer counts as accepted, only an answer not starting with 'Q' fails
                        if (TextUtils.isEmpty(ack) || ack.charAt(0) == 'Q') {
                            // An accepted file is deleted and dropped from the head; if more
                            // remain the next one uploads with uploadedCount raised, so the second
                            // of three reads "2/3".
                            if (fileList != null) {
                                if (fileList.size() > 0) {
                                    ((File) fileList.get(0)).delete();
                                    fileList.remove(0);
                                }
                            }
                            if (fileList != null) {
                                if (fileList.size() > 0) {
                                    currentFile = (File) fileList.get(0);
                                    uploadedCount ++;
                                    lastPercent = -1;
                                    updateProgress(0, getResources().getString(StringResources.dialog_uploading) + uploadedCount + "/" + totalFiles, false);
                                    upload(7, uploadUrl, currentFile.getPath());
                                    return;
                                }
                            }
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            if (waitDialog != null) {
                                waitDialog.cancel();
                            }
                            // After the last file both dialogs close and one record is written:
                            // the "file ok" text for a picker upload (requestType 6), the "folder
                            // ok" text for any other type.
                            int msgId = StringResources.activity_upload_folder_ok;
                            if (requestType == 6) {
                                msgId = StringResources.activity_upload_file_ok;
                            }
                            appendRecord(getResources().getString(msgId), false);
                            requestType = 0;
                        }
                        else {
                            onFailed(StringResources.activity_upload_failed, "Server Return Incorrect");
                            return;
                        }
                    }
                } else {
                    onFailed(id, note);
                }
                return;
            }
            case 9:
            {
                // Case 9 releases emojiTask first, then passes the delivered File only if the call
                // succeeded and data really is a File, so a failure still proceeds with null.
                if (emojiTask != null) {
                    emojiTask.v();
                    emojiTask = null;
                }
                File f = null;
                if (isSuccess && data instanceof File) {
                    f = (File) data;
                }
                startUpload(f, true);
            }

        }

    }

    /**
     * rs false or a null pendingFiles ends with the no-logs toast. Otherwise, if the list already
     * has files, the traces path is put first and then f in front of it; pending [a, b] with f = x
     * becomes [x, traces, a, b], totalFiles 4. An empty list with x gives just [x].
     */
    public final void startUpload(File f, boolean rs) {
        if (rs == false || pendingFiles == null) {
            requestType = 0;
            if (waitDialog != null) {
                waitDialog.cancel();
            }
            Toast.makeText(getContext(), StringResources.tips_no_logs, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pendingFiles.size() > 0) {
            pendingFiles.add(0, new File("/data/anr/traces.txt"));
        }
        if (f != null) {
            pendingFiles.add(0, f);
        }
        totalFiles = pendingFiles.size();
        // With files to send, type 2 first asks the server; the 'G' reply then starts the chain
        // from pendingFiles when requestType is 3.
        if (totalFiles > 0) {
            upload(2, uploadUrl, null);
        }
        else {
            requestType = 0;
            if (waitDialog != null) {
                waitDialog.cancel();
            }
            Toast.makeText(getContext(), StringResources.tips_no_logs, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty or null reply leaves the switch char at 0, which falls to the default failure.
     */
    public void onProgress(String ret) {
        char swt = 0;
        if (!TextUtils.isEmpty(ret)) {
            swt = ret.charAt(0);
        }
        switch (swt) {
            case 'Q': {
                onFinish();
                break;
            }
            case 'R': {
                // Only the text between the first and second colon is shown; "R:msg:more" shows
                // "msg". The run ends whether or not a message was present.
                String[] messageParts = ret.split(":");
                if (messageParts.length > 1) {
                    AppHelper.showTipText(StringResources.activity_upload_log_title, 0, 5, messageParts[1]);
                }
                onFinish();
                break;
            }
            // 'G' lets the upload begin: both dialogs close, lastPercent is reset so 0 is shown,
            // and the progress dialog is raised with a new label.
            case 'G': {
                if (waitDialog != null) {
                    waitDialog.cancel();
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                lastPercent = -1;
                if (requestType == 3) {
                    updateProgress(0, getResources().getString(StringResources.dialog_uploading) + (uploadedCount + 1) + "/" + totalFiles, true);
                    upload(3, uploadUrl, ((File) pendingFiles.get(0)).getPath());
                }
                else {
                    // Other types first reset the preparing counters so cases 1 and 4 start from
                    // zero, then ask the IPC client to prepare filePath with type 4.
                    updateProgress(0, getResources().getString(StringResources.dialog_preparing_to_upload), true);
                    fileIndex = 0;
                    lastProgress = 0;
                    fileCount = 0;
                    multiFile = false;
                    sendRequest(4, requestType, filePath);
                    if (requestType == 5 && folderTask != null) {
                        folderTask.startRequest(1, 1, null);
                    }
                }
                break;
            }
            case 'p': {
                String[] phpParts = ret.split("=");
                if (phpParts.length > 1) {
                    if (requestType == 3) {
                        uploadUrl = StringUtils.join(new StringBuilder("http://"), phpParts[1], "/upload_img/GT90_gc6p3_upload.php");
                    }
                    else {
                        uploadUrl = StringUtils.join(new StringBuilder("http://"), phpParts[1], "/upload_img/gt90_gc6p2_uploadf.php");
                    }
                    upload(2, uploadUrl, null);
                }
                else {
                    onFailed(0, "Server return incorrect");
                }
                break;
            }
            // 'a' works like 'p' but chooses the .asp scripts; a reply without '=' ends the run as
            // a failure.
            case 'a':
                String[] aspParts = ret.split("=");
                if (aspParts.length > 1) {
                    if (requestType == 3) {
                        uploadUrl = StringUtils.join(new StringBuilder("http://"), aspParts[1], "/upload_img/GT90_gc6p3_upload.asp");
                    }
                    else {
                        uploadUrl = StringUtils.join(new StringBuilder("http://"), aspParts[1], "/upload_img/gt90_gc6p2_uploadf.asp");
                    }
                    upload(2, uploadUrl, null);
                }
                else {
                    onFailed(0, "Server return incorrect");
                }
                break;
            default:
                onFailed(0, "Server return incorrect");
                break;
        }
    }

    /**
     * An empty message makes errcode double as a string resource id for both the tip and the red
     * record line; otherwise the message text is used. Either way the run ends through onFinish.
     */
    public void onFailed(int errcode, String message) {
        if (TextUtils.isEmpty(message)) {
            AppHelper.showTip(StringResources.activity_upload_log_title, errcode, 2, 5);
            appendRecord(getResources().getString(errcode), true);
        }
        else {
            AppHelper.showTipText(StringResources.activity_upload_log_title, 2, 5, message);
            appendRecord(message, true);
        }
        onFinish();
    }

    /**
     * Ends a run without writing a record: requestType returns to 0 and both dialogs are
     * cancelled, but the counters and file lists are left as they are.
     */
    public void onFinish() {
        requestType = 0;
        if (waitDialog != null) {
            waitDialog.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1, a granted permission raises the wait dialog and sends IPC type 0; a
        // denial only resets requestType before the rationale check.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (waitDialog != null) {
                    waitDialog.show();
                }
                sendRequest(0, 0, null);
            }
            else {
                requestType = 0;
                if (AppUtils.isTiramisuOrNewer() || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.READ_PHONE_STATE")) {
                    shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
