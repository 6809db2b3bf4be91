/*
 * Shows a titled dialog with a message and two buttons. The texts come from string resources
 * unless the intent supplies a message, both button labels and an APK path. When all four are
 * present, the dialog becomes an install prompt: it opens the package installer at once if the
 * file exists, confirm reopens the installer, cancel deletes the file, and a successful install
 * result deletes it too. Otherwise confirm posts exit signal 5 and closes. initDialog uses the
 * views that initDialogView binds.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.print.data.BaseInfo;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;
import com.ixrozo.administrator.ordermealapp.R;

import java.io.File;
import java.util.List;

public class DialogMessageActivity extends BaseDialogActivity {

    /**
     * These are intent extra keys read in initDialog. APK_NAME carries a full file path, because
     * it is passed straight to new File.
     */
    public static final String MESSAGE = "message";
    public static final String CONFIRM = "confirm";
    public static final String CANCEL = "cancel";
    public static final String COLOR = "color";
    public static final String APK_NAME = "apkName";
    private TextView messageView;
    private Button rejectButton;
    private Button acceptButton;
    private TextView titleView;
    /**
     * Set only when all four extras are non-empty; it decides which branch both button handlers
     * take.
     */
    private boolean hasApkPath = false;
    private String apkPath;
    private RelativeLayout titleLayout;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pending_tips_style;
    }

    @Override
    public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T info) {


        titleView.setText(R.string.activity_dialog_title);
        rejectButton.setText(R.string.dialog_status_cancel);
        acceptButton.setText(R.string.dialog_status_confirm);
        messageView.setText(R.string.activity_dialog_message);
        Intent intent = getIntent();

        // A color of 0 means the extra is absent, and the title layout keeps its layout-defined
        // background.
        int color = intent.getIntExtra(COLOR, 0);
        if (color != 0) {
            titleLayout.setBackgroundColor(color);
        }
        String message = intent.getStringExtra(MESSAGE);
        String confirm = intent.getStringExtra(CONFIRM);
        String cancel = intent.getStringExtra(CANCEL);
        apkPath = intent.getStringExtra(APK_NAME);
        // The extras are used only as a set. For example, a message and confirm text with no
        // cancel text leave all the resource texts in place, and confirm then posts signal 5. The
        // color extra is still applied either way.
        if (!TextUtils.isEmpty(message)
                && !TextUtils.isEmpty(confirm)
                && !TextUtils.isEmpty(cancel)
                && !TextUtils.isEmpty(apkPath)

        ) {
            acceptButton.setText(confirm);
            rejectButton.setText(cancel);
            messageView.setText(message);
            hasApkPath = true;
            File apkFile = new File(apkPath);
            // The installer is launched as soon as the dialog is set up, before the user taps
            // anything.
            if (apkFile.exists()) {
                installApk(apkFile);
            }
        }
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasApkPath) {       //取消时删除下载的apk
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                }
                finish();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //下载导致的更新，去安装应用
                // If the file has since vanished, tapping confirm does nothing and the dialog
                // stays open.
                if (hasApkPath) {
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        installApk(apkFile);
                    }

                } else {     //不是从apk下载返回的提示
                    // Only the non-APK confirmation answers the parent task (5); cancel never
                    // does.
                    postHandlerExitSig(5);
                    finish();
                }
            }
        });

    }

    @Override
    public void initDialogView(Bundle savedInstanceState) {
        messageView = findViewById(R.id.dialog_message);
        rejectButton = findViewById(R.id.dialog_bottom_btn_reject);
        acceptButton = findViewById(R.id.dialog_bottom_btn_accept);
        titleView = findViewById(R.id.dialog_title);
        titleLayout = findViewById(R.id.ll_title_layout);
    }

    /**
     * 安装apk
     *
     * @param file
     */
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 on, the file is exposed through a content URI from the app's FileProvider
        // authority, which must match a provider declared in the manifest. Older versions pass a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Uri contentUri = FileProvider.getUriForFile(
                    getContext(),
                    "com.ixrozo.administrator.ordermealapp.fileprovider",
                    file);

            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0后的安装方式Uri要用provider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.ixrozo.administrator.ordermealapp.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // EXTRA_RETURN_RESULT asks the installer to report its outcome, which onActivityResult
        // reads.
        intent.putExtra("autoInstall", true);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // If no activity resolves the intent, nothing is started and the dialog stays open.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        //只有解析到Intent才调用startActivity
        if (list.size() > 0) {     //安装程序可用
            // Request code 1 is the one matched in onActivityResult.
            startActivityForResult(intent, 1);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1 closes the dialog. The APK is deleted only on RESULT_OK, so a
        // cancelled install leaves the file in place.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) { //安装成功
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
            }
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskFail(int id, int status, Object info) {
        finish();
    }

    @Override
    public void onTaskSuccess(int id, int status, Object info) {
        finish();
    }
}
