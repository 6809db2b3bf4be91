/*
 * Handles the buttons of the pager header settings screen, with `mode` choosing which one. Mode 0
 * sends non-empty text to a text-style dialog, and mode 1 clears the text and opens an image
 * picker once storage permission is held. Mode 2 toggles delete mode and any other mode toggles
 * edit mode. Entering either mode clears the other flag, sets the header and footer flags on every
 * item and changes both buttons. Leaving either mode goes through `resetEditState`.
 */
package app.setting.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import app.order.DrawableRes;
import app.prefs.StringResources;
import app.ui.dispatch.ActionDispatcher;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

/** Button click listener. */
public final class PagerHeaderButtonListener implements View.OnClickListener {

  public final SettingPagerHeaderActivity activity;
public final int mode;

  public PagerHeaderButtonListener(SettingPagerHeaderActivity activity, int mode) {
	  this.mode = mode;
this.activity = activity;}

  @Override
  public final void onClick(View v) {
	  switch(mode){case 0:
{
      // Any open edit or delete mode is reset before a new entry is added.
      activity.resetEditState();
      String content = activity.editText.getText().toString();
      if (!TextUtils.isEmpty(content)) {
        activity.hideSoftInput(activity.editText);
        // `addRequestCode` and `currentPage` pass on the align and word size last loaded by
        // `PagerHeaderCallbacks.onItemEdit`, so the dialog may start with a previous entry's
        // style.
        AppHelper.showTextStyleDialog(activity.getContext(),
            BaseApplication.getSettingItemsController().theme.themeColor,
            activity.getResources().getString(StringResources.setting_page_header), null,
            activity.addRequestCode, activity.currentPage, new ActionDispatcher(6, this, content));
      } else {
        Toast.makeText(BaseApplication.getContext(), "content can't be empty", Toast.LENGTH_SHORT).show();
      }
    }break;case 1:
{
      activity.editText.setText("");
      activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
      activity.resetEditState();
      // Ask for storage access before picking an image.
      if (!DeviceInfo.canWriteStorage(BaseApplication.getContext())) {
        // No picker opens on this path. The permission answer arrives at the activity under
        // request code 2.
        ActivityCompat.requestPermissions(
            activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
      } else {
        activity.openImagePicker();
      }
    }break;case 2:
{
      // The first tap enters delete mode and the second calls `resetEditState`.
      activity.isDeleting = !activity.isDeleting;
      if (activity.isDeleting) {
        activity.isEditing = false;
        activity.editText.setText("");
        activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
        // Delete mode sets `showHeader` true and `showFooter` false on every item, the opposite of
        // edit mode below.
        for (int i = 0; i < activity.items.size(); i++) {
          activity.items.get(i).showHeader = true;
          activity.items.get(i).showFooter = false;
        }
        activity.adapter.setItems(activity.items);
        // The two buttons get the mirror image of the backgrounds and labels that edit mode sets
        // below.
        activity.editButton.setBackground(
            activity.getDrawable(DrawableRes.red_button_background));
        activity.editButton.setText(StringResources.activity_setting_pager_header_exit_edit_btn);
        activity.deleteButton.setBackground(
            activity.getDrawable(DrawableRes.deep_green_radus));
        activity.deleteButton.setText(
            StringResources.activity_setting_pager_header_delete_btn);
      } else {
        activity.resetEditState();
      }
    }break;default:
{
      // The same toggle as delete mode: entering sets `isDeleting` false, so the two modes are
      // never on together.
      activity.isEditing = !activity.isEditing;
      if (activity.isEditing) {
        activity.isDeleting = false;
        activity.editText.setText("");
        activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
        for (int i = 0; i < activity.items.size(); i++) {
          activity.items.get(i).showHeader = false;
          activity.items.get(i).showFooter = true;
        }
        activity.adapter.setItems(activity.items);
        activity.deleteButton.setBackground(
            activity.getDrawable(DrawableRes.red_button_background));
        activity.deleteButton.setText(
            StringResources.activity_setting_pager_header_exit_delete_btn);
        activity.editButton.setBackground(
            activity.getDrawable(DrawableRes.deep_green_radus));
        activity.editButton.setText(
            StringResources.activity_setting_pager_header_edit_btn);
      } else {
        activity.resetEditState();
      }
    }
	  }}
}
