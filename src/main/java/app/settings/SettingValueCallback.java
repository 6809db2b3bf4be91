/*
 * Applies a value picked in a dialog to the settings item at the fragment's pendingItemIndex. It
 * stores the value in the item's data, updates the item's shown text, and reports the change
 * through notifyItemValueChanged. Type 0 takes the string, ignores a null string and appends the
 * subtitle. Types 1 and 2 take resId as an option index and show that option's label. Any other
 * type stores the string as it is.
 */
package app.settings;

import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;

import app.bean.ItemHolder;
import app.dialog3.MessageCallback;

public final class SettingValueCallback implements MessageCallback {
    public final SettingListFragment target;
    public final int type;

    public SettingValueCallback(SettingListFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onMessage(int resId, String string) {
        switch (type) {
            case 0:
                ArrayList<ItemHolder> itemList = target.settingItems;
                // Each branch runs only when the list exists and the pending index is below its
                // size; otherwise the result is dropped silently.
                if (itemList != null && target.pendingItemIndex < itemList.size()) {
                    final ItemHolder settingItem = itemList.get(target.pendingItemIndex);
                    if (string != null) {
                        final String subItem = settingItem.subtitle;

                        settingItem.data = string;
                        settingItem.textView.setText(string + ((subItem != null) ? subItem : ""));
                        target.notifyItemValueChanged(settingItem, string);
                    }
                }

                break;
            case 1:
                itemList = target.settingItems;
                if (itemList != null && target.pendingItemIndex < itemList.size()) {
                    final ItemHolder settingItem = itemList.get(target.pendingItemIndex);
                    // The index is stored as an Integer, which getItemText later casts back to int
                    // to pick the label when the row is rebuilt.
                    settingItem.data = resId;
                    String[] values = settingItem.getItems(target.getHostContext());
                    settingItem.textView.setText(AppHelper.itemAt(values, resId));
                    target.notifyItemValueChanged(settingItem, resId);
                }
                break;
            case 2:
                itemList = target.settingItems;
                if (itemList != null && target.pendingItemIndex < itemList.size()) {
                    final ItemHolder settingItem = itemList.get(target.pendingItemIndex);
                    settingItem.data = resId;
                    String[] values = settingItem.getItems(target.getHostContext());
                    String label = AppHelper.itemAt(values, resId);
                    settingItem.textView.setText(label);
                    target.notifyItemValueChanged(settingItem, resId);
                }
                break;
            default:
                itemList = target.settingItems;
                if (itemList != null && target.pendingItemIndex < itemList.size()) {
                    final ItemHolder settingItem = itemList.get(target.pendingItemIndex);
                    // Unlike type 0, a null string is stored here and no subtitle is appended.
                    settingItem.data = string;
                    settingItem.textView.setText(string);
                    target.notifyItemValueChanged(settingItem, string);
                }
                break;
        }
    }
}
