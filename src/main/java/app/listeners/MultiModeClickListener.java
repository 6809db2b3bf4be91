/*
 * One click listener serves three dialog buttons, chosen by mode. view and target are typed as
 * Object and cast per mode. Mode 0 hides the keyboard for an EditText, closes the dialog and
 * clears searchDialogOpen on MainActivity. Mode 1 sends the text of an AppCompatEditText to a
 * SettingValueCallback as message 0. Other modes store a boolean selection array on the setting
 * item a SettingListFragment has pending, and show the chosen labels.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.util.ArrayList;

import app.bean.ItemHolder;

import app.settings.SettingListFragment;

import app.settings.SettingValueCallback;

public final class MultiModeClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * What view and target hold depends on mode: EditText/MainActivity for 0,
     * AppCompatEditText/SettingValueCallback for 1, and SettingValueCallback/boolean[] otherwise.
     * A wrong pairing throws ClassCastException on click.
     */
    public final Object view;
    public final Object target;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MultiModeClickListener(Object view, Object target, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.view = view;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String text;
        switch (mode) {
            case 0:
                EditText editText = (EditText) this.view;
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.hideSoftInput(editText);
                this.dialog.dismiss();
                mainActivity.searchDialogOpen = false;
                return;
            case 1:
                AppCompatEditText appCompatEditText = (AppCompatEditText) this.view;
                Editable editable = appCompatEditText.getText();
                // getText may return null. Both null and empty text reach the callback as "".
                if (editable != null) {
                    text = editable.toString();
                } else {
                    text = null;
                }
                String value = text;
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                ((SettingValueCallback) target).onMessage(0, value);
                AppHelper.hideKeyboard(appCompatEditText);
                this.dialog.dismiss();
                return;
            default:
                SettingListFragment settingListFragment = ((SettingValueCallback) this.view).target;
                ArrayList settingItems = settingListFragment.settingItems;
                // If settingItems is null or pendingItemIndex is at or past its end, nothing is
                // changed, but the dialog still closes.
                if (settingItems != null && settingListFragment.pendingItemIndex < settingItems.size()) {
                    ItemHolder itemHolder = (ItemHolder) settingListFragment.settingItems.get(settingListFragment.pendingItemIndex);
                    boolean[] selected = (boolean[]) target;
                    // The same array is stored on the holder and passed to notifyItemValueChanged.
                    itemHolder.data = selected;
                    StringBuilder builder = new StringBuilder();
                    String[] items = itemHolder.getItems(settingListFragment.getActivity());
                    // Each selected index appends its label and ";". For example, labels [A,B,C]
                    // with [true,false,true] show "A;C;", with a trailing separator. items must be
                    // at least as long as selected.
                    for (int index = 0; index < selected.length; index++) {
                        if (selected[index]) {
                            builder.append(items[index]);
                            builder.append(";");
                        }
                    }
                    itemHolder.textView.setText(builder);
                    settingListFragment.notifyItemValueChanged(itemHolder, selected);
                }
                this.dialog.dismiss();
                return;
        }
    }

    /**
     * Builds a mode 0 listener with target set to the activity and view set to the field, as case
     * 0 expects.
     */
    public MultiModeClickListener(MainActivity mainActivity, EditText editText, androidx.appcompat.app.AlertDialog dialog) {
        this.mode = 0;
        this.target = mainActivity;
        this.view = editText;
        this.dialog = dialog;
    }
}
