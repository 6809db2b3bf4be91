/*
 * Handles the two buttons of the advanced response editor, with `mode` choosing which one. Mode 0
 * hides the keyboard and opens a two-entry choice list. The list's callback is a
 * `ColorPickerCallbacks` that reaches back to this listener through an `OwnerValue`. Any other
 * mode builds a `ColorTag` from the two edit fields and either replaces the entry at
 * `activity.lastIndex` or appends it. The replace path runs only when `AdvancedResponseCallbacks`
 * has set `isLocked` from its swipe-edit action. Every add attempt ends by resetting the pending
 * color, the button label, the color button and the keyboard, whether or not anything was stored.
 */
package app.setting.listeners;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.bean.ColorTag;
import app.prefs.StringResources;
import app.res.Style;
import dialogs.SelectDialog;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;

import java.util.Arrays;
import java.util.List;

/** Click listener: mode 0 opens the color choice dialog, any other mode adds or updates a response. */
public final class AdvancedResponseButtonListener implements View.OnClickListener {

  /**
   * The activity owns all shared editor state read and written here: `items`, `lastIndex`,
   * `isLocked`, `responseText` and `modified`.
   */
  public final AdvancedSettingResponseActivity activity;
/**
 * Selects the behaviour: 0 opens the color choice list, and every other value runs the add or
 * update path.
 */
public final int mode;

  public AdvancedResponseButtonListener(AdvancedSettingResponseActivity activity, int mode) {
	  this.mode = mode;
this.activity = activity;}

  @Override
  public final void onClick(View v) {
	  switch(mode){case 0:
{
      AdvancedSettingResponseActivity activity = this.activity;
      activity.hideSoftInput(activity.displayEdit);
      activity.hideSoftInput(activity.sendEdit);
      String selectItems[] = {"Input Color Code", "Select Color"};
      // A null or empty `responseText` falls back to the default hex string. `Color.parseColor`
      // throws `IllegalArgumentException` if a non-empty `responseText` is not a valid color
      // string.
      int selectedColor = Color.parseColor(TextUtils.isEmpty(activity.responseText) ? "#0880f8" : activity.responseText);
      Context context = activity.getContext();
      final List<String> items = Arrays.asList(selectItems);
      // `ColorPickerCallbacks` casts the owner back to `AdvancedResponseButtonListener` to find
      // the activity, and uses the value as the starting color of either picker.
      androidx.appcompat.app.OwnerValue selectListener = new androidx.appcompat.app.OwnerValue(this, selectedColor, 5);
      SelectDialog dialogBuilder = new SelectDialog(context, Style.alert_dialog);
      dialogBuilder.dialogContext = context;
      dialogBuilder.title = "Select";
      dialogBuilder.message = null;
      dialogBuilder.type = 2;
      dialogBuilder.items = items;
      // The chosen entry opens the matching color dialog.
      dialogBuilder.callback = new ColorPickerCallbacks(selectListener);
      dialogBuilder.cancelable = true;
      dialogBuilder.themeColor = selectedColor;
      // The dialog is kept on the activity and shown only while the activity is alive. Showing a
      // dialog on a finishing or destroyed activity can fail with a bad window token.
      activity.dialog = dialogBuilder;
      if (!activity.isFinishing() && !activity.isDestroyed()) {
        activity.dialog.show();
      }
    }break;default:
{
      AdvancedSettingResponseActivity activity = this.activity;
      String displayText = activity.displayEdit.getText().toString();
      String sendText = activity.sendEdit.getText().toString();
      // Both fields must be non-empty. Otherwise a toast is shown, the edit lock is dropped and
      // the typed text stays in the fields.
      if (!TextUtils.isEmpty(displayText) && !TextUtils.isEmpty(sendText)) {
        ColorTag each = new ColorTag(
                displayText, sendText, activity.responseText);
        // For example, with three items and `lastIndex` 1, entry 1 is replaced in place. If the
        // edited row was deleted meanwhile, the swipe handler set `lastIndex` to the list size, so
        // the else branch appends instead.
        if (activity.isLocked) {
          // Replace the edited entry, or append if it no longer exists.
          if (activity.lastIndex < activity.items.size()) {
            activity.isLocked = false;
            activity.items.remove(activity.lastIndex);
            activity.items.add(activity.lastIndex, each);
            activity.adapter.setItems(activity.items);
            activity.recyclerView.scrollToPosition(activity.lastIndex);
          } else {
            activity.isLocked = false;
            activity.items.add(each);
            activity.adapter.setItems(activity.items);
            // Scrolling is skipped when the list holds only the new entry.
            if (activity.items.size() > 1) {
              activity.recyclerView.scrollToPosition(activity.items.size() - 1);
            }
          }
        } else {
          activity.items.add(each);
          activity.adapter.setItems(activity.items);
          if (activity.items.size() > 1) {
            activity.recyclerView.scrollToPosition(activity.items.size() - 1);
          }
        }
        activity.displayEdit.setText("");
        activity.sendEdit.setText("");
        activity.modified = true;
      } else {
        activity.isLocked = false;
        Toast.makeText(BaseApplication.getContext(), "content can't be empty.", Toast.LENGTH_SHORT)
            .show();
      }
      // Runs after success and failure alike. It clears the chosen color and restores the add
      // label and the default color button background.
      activity.responseText = null;
      activity.addButton.setText(StringResources.activity_setting_pager_header_add_btn);
      activity.selectColorButton.setBackgroundColor(activity.customColor);
      activity.hideSoftInput(activity.displayEdit);
      activity.hideSoftInput(activity.sendEdit);
    }
	  }}
}
