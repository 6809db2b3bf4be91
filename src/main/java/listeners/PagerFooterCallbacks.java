package listeners;

import android.app.Activity;
import android.media.MediaScannerConnection;

import app.bean.PagerInfo;
import app.prefs.StringResources;
import app.setting.listeners.CallbackDispatcher;
import app.settings.ui.ItemActionCallback;
import app.sort.ItemMoveCallback;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import callbacks.ConfirmCallback;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.uisetting.activity.SettingPagerFooterActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.Collections;

/**
 * Pager footer screen callbacks: the save question (0 and 4), the save result (1), row moves (2)
 * and row edit and remove clicks (3). Its pagerInfoList and items lists are parallel, so every
 * change touches both at the same index.
 */
public final class PagerFooterCallbacks implements ConfirmCallback, ThreadResultListener, ItemMoveCallback, ItemActionCallback {
    public final SettingPagerFooterActivity activity;
    public final int mode;

    public PagerFooterCallbacks(SettingPagerFooterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /** Not saving closes the screen. */
    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onConfirm() {
        activity.savePagerInfo();
    }

    @Override
    public void onItemRemove(int position) {
        activity.hasUnsavedChanges = true;
        activity.pagerInfoList.remove(position);
        activity.items.remove(position);
        activity.adapter.setItems(activity.items);
    }

    /**
     * Opens the text dialog for the row; the row index is kept in the static unusedCount, where the
     * dialog's result replaces the entry (CallbackDispatcher kind 4).
     */
    @Override
    public void onItemEdit(int position) {
        activity.resetEditState();
        SettingPagerFooterActivity.unusedCount = position;
        PagerInfo info = activity.items.get(position);
        PagerHeaderAndFooterInfo headerAndFooterInfo = info.headerFooter;
        // Only text entries (type 1) carry editable content.
        String content = headerAndFooterInfo.getType() == 1
                ? headerAndFooterInfo.getPrintInfo().getInfo() : null;
        activity.addRequestCode = headerAndFooterInfo.getPrintInfo().getAlign();
        activity.currentPage = headerAndFooterInfo.getPrintInfo().getWordSize();
        AppHelper.showTextStyleDialog(activity.getContext(),
                BaseApplication.getSettingItemsController().theme.themeColor,
                activity.getResources().getString(StringResources.setting_page_footer), content,
                activity.addRequestCode, activity.currentPage, new CallbackDispatcher(this, 4));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        activity.hasUnsavedChanges = true;
        Collections.swap(activity.pagerInfoList, fromPosition, toPosition);
        Collections.swap(activity.items, fromPosition, toPosition);
        activity.adapter.notifyItemMoved(fromPosition, toPosition);
    }

    /** Saving has finished: the file is scanned, and the screen closes with RESULT_OK. */
    @Override
    public void onThreadResult(Object data, boolean success, int code, Object extra) {
        if (activity.saveTask != null) {
            TaskManager.getInstance().remove2(activity.saveTask);
            activity.saveTask = null;
        }
        MediaScannerConnection.scanFile(
                activity.getContext(),
                new String[]{StorageUtils.getStoragePath("evsavex/setting/settingPath") + "/pagerFooterFile.json"},
                new String[]{"*/*"}, null);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
