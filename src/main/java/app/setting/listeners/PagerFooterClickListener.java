/*
 * Handles clicks on the page footer settings screen, with kind choosing the button. Kind 0 submits
 * the typed text through a style dialog, kind 1 starts adding an image, kind 2 toggles delete mode
 * and any other kind toggles edit mode. Each branch clears the input and resets the add button
 * label or edit state before acting, so only one mode is active at a time.
 */
package app.setting.listeners;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.SettingPagerFooterActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.order.DrawableRes;
import androidx.core.app.ActivityCompat;
import app.prefs.StringResources;
import app.ui.dispatch.ActionDispatcher;

public final class PagerFooterClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingPagerFooterActivity activity;

    public PagerFooterClickListener(SettingPagerFooterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The activity is shared with the dialog and permission flows, so the state changed here
        // is what those flows later read.
        SettingPagerFooterActivity activity = this.activity;
        switch (kind) {
            case 0:
                String path = SettingPagerFooterActivity.selectedImagePath;
                activity.resetEditState();
                String string = activity.editText.getText().toString();
                // Empty text shows a toast and opens no dialog. Otherwise the keyboard is hidden
                // and the dialog starts from the activity's current alignment and size values,
                // with the typed string carried to its result handler.
                if (!TextUtils.isEmpty(string)) {
                    activity.hideSoftInput(activity.editText);
                    AppHelper.showTextStyleDialog(activity.getContext(), BaseApplication.getSettingItemsController().theme.themeColor, activity.getResources().getString(StringResources.setting_page_footer), null, activity.addRequestCode, activity.currentPage, new ActionDispatcher(5, this, string));
                    return;
                } else {
                    Toast.makeText(BaseApplication.getContext(), "content can't be empty", Toast.LENGTH_SHORT).show();
                    return;
                }

            case 1:
                String s = SettingPagerFooterActivity.selectedImagePath;
                activity.editText.setText("");
                activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
                activity.resetEditState();
                // Without storage write permission it requests it with request code 2 instead of
                // opening the picker, so the picker opens only on a later click.
                if (!DeviceInfo.canWriteStorage(BaseApplication.getContext())) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    return;
                } else {
                    activity.openImagePicker();
                    return;
                }

            case 2:
                // The flag is read before it is flipped, so the first branch runs when delete mode
                // is being entered. A second click leaves delete mode through resetEditState.
                boolean isDeleting = activity.isDeleting;
                activity.isDeleting = !isDeleting;
                if (!isDeleting) {
                    activity.isEditing = false;
                    activity.editText.setText("");
                    activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
                    // In delete mode every row shows its header part and hides its footer part.
                    // Edit mode below uses the opposite pair.
                    for (int i = 0; i < activity.items.size(); i++) {
                        activity.items.get(i).showHeader = true;
                        activity.items.get(i).showFooter = false;
                    }
                    activity.adapter.setItems(activity.items);
                    // The active button is given the red background and the exit label, and the
                    // other button gets back its normal look.
                    activity.editButton.setBackground(activity.getDrawable(DrawableRes.red_button_background));
                    activity.editButton.setText(StringResources.activity_setting_pager_header_exit_edit_btn);
                    activity.deleteButton.setBackground(activity.getDrawable(DrawableRes.deep_green_radus));
                    activity.deleteButton.setText(StringResources.activity_setting_pager_header_delete_btn);
                    return;
                }
                activity.resetEditState();
                return;

            default:
                // Same toggle as delete mode: entering clears delete mode and shows footer parts,
                // and leaving calls resetEditState.
                boolean isEditing = activity.isEditing;
                activity.isEditing = !isEditing;
                if (!isEditing) {
                    activity.isDeleting = false;
                    activity.editText.setText("");
                    activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
                    for (int i = 0; i < activity.items.size(); i++) {
                        activity.items.get(i).showHeader = false;
                        activity.items.get(i).showFooter = true;
                    }
                    activity.adapter.setItems(activity.items);
                    activity.deleteButton.setBackground(activity.getDrawable(DrawableRes.red_button_background));
                    activity.deleteButton.setText(StringResources.activity_setting_pager_header_exit_delete_btn);
                    activity.editButton.setBackground(activity.getDrawable(DrawableRes.deep_green_radus));
                    activity.editButton.setText(StringResources.activity_setting_pager_header_edit_btn);
                    return;
                }
                activity.resetEditState();
                return;
        }
    }
}
