/*
 * Serves several roles for the advanced response screen from one object. The confirm-dialog
 * callbacks finish the activity, and confirm first saves the responses and sets `RESULT_OK`. A row
 * click opens a lightness-only color picker for that entry. The swipe menu either loads an entry
 * into the editor or deletes it. The background-load callback hides the progress bar and shows
 * `activity.items`. The swipe-edit action sets `lastIndex`, `isLocked` and `responseText`, which
 * `AdvancedResponseButtonListener` reads on the next add press.
 */
package app.setting.listeners;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.bean.ColorTag;
import callbacks.ConfirmCallback;
import callbacks.OnItemClickListener;
import app.picker.ColorPickerDialogBuilder;
import app.res.Strings;
import app.prefs.StringResources;
import app.ui.TaskHandler;
import app.ui.dispatch.MenuTarget;
import app.ui.dispatch.SwipeStateListener;
import app.task3.ThreadResultListener;

import com.evsavex.gcswipe.MenuLayout;
import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;
import com.google.android.gms.internal.measurement.AppHelper;

/**
 * Swipe menu callbacks for items.
 */
public final class AdvancedResponseCallbacks
        implements ConfirmCallback, ThreadResultListener, SwipeStateListener, OnItemClickListener {

    public final AdvancedSettingResponseActivity activity;
    /**
     * Neither `onCancel` nor `onConfirm` behaves differently by mode, since both branches of each
     * do the same work.
     */
    public final int mode;

    public AdvancedResponseCallbacks(AdvancedSettingResponseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        switch (mode) {
            case 0: {
                activity.finish();
            }
            break;
            default: {
                activity.finish();
            }
                break;
        }
    }

    /**
     * Item click callback, opens a color picker for the clicked item.
     *
     * @param view  View.
     * @param index Position of the clicked item.
     */
    @Override
    public void onItemClick(View view, int index) {
        AdvancedSettingResponseActivity activity = this.activity;
        // `index` must be a valid row, or `List.get` throws `IndexOutOfBoundsException`.
        final ColorTag colorTag = activity.items.get(index);
        String hex = colorTag.getColor();
        // An entry without a stored color opens the picker at black. A malformed stored string
        // would make `Color.parseColor` throw.
        if (TextUtils.isEmpty(hex)) {
            hex = "#000000";
        }
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(activity.getContext());
        builder.dialogBuilder.setTitle(StringResources.theme_dialog_select_color);
        builder.setInitialColor(Color.parseColor(hex));
        builder.showLightnessOnly();
        builder.setRendererType(1);
        builder.colorPicker.setDensity(10);
        builder.setPositiveButton(Strings.version_dialog_ok, new TaskHandler(this, colorTag, index));
        activity.dialog = builder.buildDialog();
        // The dialog is shown only while the activity is alive, and its width is adjusted after it
        // is shown.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.dialog.show();
            AppHelper.setDialogWidth(activity.dialog);
        }
    }

    /**
     * Swipe menu callback for menu item.
     * <p>
     * Menu index 0 edits the item, 1 removes it.
     *
     * @param target {@link MenuTarget}.
     * @param which  Position of the item.
     */
    @Override
    public void onSwipeState(MenuTarget target, int which) {
        ((MenuLayout) target.menu).c();
        AdvancedSettingResponseActivity activity = this.activity;
        // `target.position` is the swipe-menu entry that was tapped, and `which` is the list row
        // it belongs to.
        switch (target.position) {
            case 0: {
                // Remembering the row and setting `isLocked` below makes the next add press
                // replace this entry instead of appending.
                activity.lastIndex = which;
                ColorTag currentResponse = activity.items.get(which);
                String content = currentResponse.name;
                if (content != null) {
                    activity.displayEdit.setText(content);
                    activity.displayEdit.setSelection(content.length());
                }
                content = currentResponse.text;
                if (content != null) {
                    activity.sendEdit.setText(content);
                    activity.sendEdit.setSelection(content.length());
                }
                // An entry with no color is given white, and the string is stored as well, so the
                // later add keeps `#ffffff` rather than null.
                activity.responseText = currentResponse.getColor();
                if(!TextUtils.isEmpty(activity.responseText)) {
                    activity.selectColorButton.setBackgroundColor(Color.parseColor(activity.responseText));
                } else {
                    activity.responseText = "#ffffff";
                    activity.selectColorButton.setBackgroundColor(Color.WHITE);
                }
                activity.isLocked = true;
                activity.addButton.setText(Strings.dialog_status_confirm);
                activity.showSoftInput(activity.displayEdit);
            }
            break;
            case 1: {
                activity.items.remove(which);
                // Keeps `lastIndex` on the same entry after removal. For example, with `[A,B,C]`
                // and `lastIndex` 2 (C), removing row 0 leaves `lastIndex` 1. Removing the edited
                // row itself sets `lastIndex` to the new size, which the add path treats as
                // append.
                if (activity.lastIndex == which) {
                    activity.lastIndex = activity.items.size();
                } else if (activity.lastIndex > which) {
                    activity.lastIndex--;
                }
                activity.adapter.notifyItemRemoved(which);
                activity.modified = true;
            }
            break;
        }
    }

    @Override
    public void onConfirm() {
        AdvancedSettingResponseActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Saving happens before `RESULT_OK` is set and the activity finishes.
                activity.saveResponses();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            break;
            default: {
                activity.saveResponses();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            break;
        }
    }

    /**
     * Shows the loaded responses once the background load has finished.
     *
     * @param data    Result data.
     * @param success True if the work completed.
     * @param code    Code.
     * @param extra   Extra.
     */
    @Override
    public void onThreadResult(Object data, boolean success, int code, Object extra) {
        AdvancedSettingResponseActivity activity = this.activity;
        // The result arguments are not read, because the rows come from `activity.items`. The
        // adapter may not exist yet, hence the null check.
        activity.gone(activity.loadingBar);
        if (activity.adapter != null) {
            activity.adapter.setItems(activity.items);
        }
    }
}
