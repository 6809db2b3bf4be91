/*
 * Handles callbacks for the pager header screen. Cancel finishes without saving and confirm calls
 * `savePagerInfo`. `onThreadResult` drops the save task, asks the media scanner to index the JSON
 * file and finishes with `RESULT_OK`. Row remove and move keep `pagerInfoList` and `items`
 * parallel, with the same index in both. Row edit opens the text-style dialog pre-filled from the
 * chosen entry.
 */
package app.setting.listeners;

import android.app.Activity;
import android.media.MediaScannerConnection;

import app.bean.PagerInfo;
import callbacks.ConfirmCallback;
import app.prefs.StringResources;
import app.settings.ui.ItemActionCallback;
import app.sort.ItemMoveCallback;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.Collections;

/** Pager header activity callbacks. */
public final class PagerHeaderCallbacks implements ConfirmCallback, ThreadResultListener, ItemMoveCallback, ItemActionCallback {

  public final SettingPagerHeaderActivity activity;
public final int mode;

  public PagerHeaderCallbacks(SettingPagerHeaderActivity activity, int mode) {
	  this.mode = mode;
this.activity = activity;}

  @Override
  public void onCancel() {
	  switch(mode){case 0:
{
      activity.finish();
    }break;default:
{
      activity.finish();
    }
	  }}

  @Override
  public void onItemRemove(int position) {
	  switch(0){default:
    {
      activity.hasUnsavedChanges = true;
      // Both lists lose the same position so they stay aligned, and `position` must be valid in
      // both.
      activity.pagerInfoList.remove(position);
      activity.items.remove(position);
      activity.adapter.setItems(activity.items);
    }
    }
  }

  @Override
  public void onItemEdit(int position) {
	  switch(0){default:
    {
      activity.resetEditState();
      SettingPagerHeaderActivity.unusedCount = position;
      PagerInfo info = activity.items.get(position);
      PagerHeaderAndFooterInfo headerAndFooterInfo = info.headerFooter;
      // Only text entries (type 1) carry editable content.
      String content = headerAndFooterInfo.getType() == 1
          ? headerAndFooterInfo.getPrintInfo().getInfo() : null;
      // These fields are also what the add button passes to the dialog, so a later add starts with
      // this entry's align and word size.
      activity.addRequestCode = headerAndFooterInfo.getPrintInfo().getAlign();
      activity.currentPage = headerAndFooterInfo.getPrintInfo().getWordSize();
      AppHelper.showTextStyleDialog(activity.getContext(),
          BaseApplication.getSettingItemsController().theme.themeColor,
          activity.getResources().getString(StringResources.setting_page_header), content,
          activity.addRequestCode, activity.currentPage, new CallbackDispatcher(this, 5));
    }
    }
  }

  @Override
  public void onItemMove(int fromPosition, int toPosition) {
	  switch(0){default:
    {
      activity.hasUnsavedChanges = true;
      // Both lists are swapped with the same indexes, so the parallel order holds after a drag.
      Collections.swap(activity.pagerInfoList, fromPosition, toPosition);
      Collections.swap(activity.items, fromPosition, toPosition);
      activity.adapter.notifyItemMoved(fromPosition, toPosition);
      activity.hasUnsavedChanges = true;
    }
    }
  }

  @Override
  public void onConfirm() {
	  switch(mode){case 0:
{
      activity.savePagerInfo();
    }break;default:
{
      activity.savePagerInfo();
    }
	  }}

  /**
   * Called when saving has finished.
   *
   * @param data
   *            Data.
   * @param success
   *            Success.
   * @param code
   *            Code.
   * @param extra
   *            Extra.
   */
  @Override
  public void onThreadResult(Object data, boolean success, final int code, Object extra) {
	  switch(0){default:
    {
      // The finished task is removed from `TaskManager` and the reference is cleared.
      if (activity.saveTask != null) {
        TaskManager.getInstance().remove2(activity.saveTask);
        activity.saveTask = null;
      }
      // Let the media scanner pick up the saved file.
      MediaScannerConnection.scanFile(
          activity.getContext(),
          new String[]{StorageUtils.getStoragePath("evsavex/setting/settingPath") + "/pagerHeaderFile.json"},
          new String[]{"*/*"}, null);
      // `success` is not read, so the screen finishes with `RESULT_OK` after any result.
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
    }
  }
}
