/*
 * Handles the upload screen's buttons by type. Type 0 starts a log upload, type 1 a file upload,
 * and any other type opens the system picker for an openable file of any MIME type. Both uploads
 * run only while activity.requestType is 0. They set it to 3 or 5 first, so repeated taps are
 * ignored, and they build uploadUrl from the configured serverUrl plus a fixed path.
 * UploadLogListener's confirm path resets requestType to 0.
 */
package app.setting.listeners;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog3.LoadingDialog;
import app.util.StringUtils;
import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.UploadLogActivity;

public final class UploadLogClickListener implements View.OnClickListener {
    public final int type;
    public final UploadLogActivity activity;
    public UploadLogClickListener(UploadLogActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(this.type) {

            case 0: {
                UploadLogActivity activity = this.activity;
                if(activity.requestType == 0) {
                    activity.requestType = 3;
                    activity.uploadUrl = StringUtils.concat(
                                                    BaseApplication.getSettingItemsController().settings.serverUrl,
                                                    "/upload_img/GT90_gc6p3_upload.php"
                                                    );

                    // The log upload needs READ_PHONE_STATE. Without it, a permission request with
                    // code 1 is made and no request is sent here. requestType is already 3 at that
                    // point, so further taps do nothing until it is reset.
                    int permission = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
                    if(permission != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        1);
                    } else {
                        LoadingDialog dialog = activity.waitDialog;

                        if(dialog != null) {
                            dialog.show();
                        }

                        activity.sendRequest(0, 0, null);
                    }
                }
            } break;

            case 1: {
                UploadLogActivity activity = this.activity;
                if(activity.requestType == 0) {
                    activity.requestType = 5;
                    activity.uploadUrl = StringUtils.concat(
                                                    BaseApplication.getSettingItemsController().settings.serverUrl,
                                                    "/upload_img/gt90_gc6p2_uploadf.php"
                                                    );

                    LoadingDialog dialog = activity.waitDialog;

                    if(dialog != null) {
                        dialog.show();
                    }

                    // The file upload skips the permission check and calls upload directly with
                    // the freshly built URL.
                    activity.upload(2, activity.uploadUrl, null);
                }
            } break;

            default: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The picked file comes back to the activity's result callback under request code
                // 1.
                this.activity.startActivityForResult(intent, 1);
            } break;
        }
    }
}
