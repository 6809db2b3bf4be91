/*
 * Shows a two-button message dialog and can hand an APK to the system installer. initDialogView
 * looks up the views and initDialog fills them, so the lookup must come first. Texts start from
 * string resources. Intent extras replace them only when message, confirm, cancel and apk path are
 * all non-empty, and then an existing APK file is offered at once through a FileProvider content
 * URI under request code 1. onActivityResult deletes the file on RESULT_OK and finishes the dialog
 * for any result of that request.
 */
package com.evsavex.uigeneral.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.dialog.DialogButtonClickListener;
import app.prefs.StringResources;
import app.print.data.BaseInfo;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;

import java.io.File;

public class DialogMessageActivity extends BaseDialogActivity {
    /**
     * Intent extra keys read in initDialog; APK_NAME carries a file path, which is opened as a
     * File.
     */
    public static final String APK_NAME = "apkName";
    public static final String CANCEL = "cancel";
    public static final String COLOR = "color";
    public static final String CONFIRM = "confirm";
    public static final String MESSAGE = "message";
    public TextView messageView;
    public TextView titleView;
    public Button confirmButton;
    public Button cancelButton;
    public RelativeLayout titleLayout;
    public String apkPath;
    /**
     * Set once all four extras are present and never reset here.
     */
    public boolean installReady = false;

    @Override
    public int getLayoutId() {
        return Layout2.dialog_pending_tips_style;
    }

    @Override
    public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T dialogData) {
        titleView.setText(StringResources.activity_dialog_title);
        cancelButton.setText(Strings.dialog_status_cancel);
        confirmButton.setText(Strings.dialog_status_confirm);
        messageView.setText(StringResources.activity_dialog_message);
        Intent intent = getIntent();
        // A missing extra reads as 0, so 0 keeps the layout's own title background; a fully
        // transparent color cannot be requested this way.
        int color = intent.getIntExtra(COLOR, 0);
        if (color != 0) {
            titleLayout.setBackgroundColor(color);
        }        String message = intent.getStringExtra(MESSAGE);
        String confirm = intent.getStringExtra(CONFIRM);
        String cancel = intent.getStringExtra(CANCEL);
        apkPath = intent.getStringExtra(APK_NAME);
        // All four extras must be non-empty. If message and both button texts are given but
        // apkName is missing, the resource texts stay and no install is started.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(cancel) && !TextUtils.isEmpty(apkPath)) {
            confirmButton.setText(confirm);
            cancelButton.setText(cancel);
            messageView.setText(message);
            installReady = true;
            File file = new File(apkPath);
            // A path to an absent file still switches the texts but launches nothing, so the
            // dialog stays open.
            if (file.exists()) {
                installApk(file);
            }
        }

        cancelButton.setOnClickListener(new DialogButtonClickListener(this, 0));
        confirmButton.setOnClickListener(new DialogButtonClickListener(this, 1));
    }

    @Override
    public void initDialogView(Bundle savedInstanceState) {
        messageView = (TextView) findViewById(Id.dialog_message);
        cancelButton = (Button) findViewById(Id.dialog_bottom_btn_reject);
        confirmButton = (Button) findViewById(Id.dialog_bottom_btn_accept);
        titleView = (TextView) findViewById(Id.dialog_title);
        titleLayout = (RelativeLayout) findViewById(Id.ll_title_layout);

    }

    /**
     * Both branches build the same intent: ACTION_VIEW on a content URI with the package-archive
     * MIME type and only the read-URI grant, so the installer can read the file through the
     * provider.
     */
    public void installApk(File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setFlags replaces all existing flags, so the read grant is added afterwards.
            intent.setFlags(0);
            Uri contentUri = FileProvider.getUriForFile(getContext(),"com.ixrozo.administrator.ordermealapp.fileprovider",file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this,"com.ixrozo.administrator.ordermealapp.fileprovider",file);
            intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
        }
        intent.putExtra("autoInstall", true);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // The installer starts only if some activity can handle the intent; otherwise nothing
        // happens and the dialog stays up.
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // apkPath is non-empty here because installApk runs only after the extras check. Any other
        // result, such as a cancelled install, keeps the file but still closes the dialog.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                File file = new File(apkPath);
                if(file.exists()){
                    file.delete();
                }
            }
            finish();
        }
    }

    @Override
    public void onTaskFail(int taskId, int resultCode, Object object) {
        finish();
    }

    @Override
    public void onTaskSuccess(int taskId, int resultCode, Object object) {
        finish();
    }
}
