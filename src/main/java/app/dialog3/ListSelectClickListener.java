/*
 * Confirms a list choice in a settings dialog: the mode field holds the starting index, and a
 * selection that differs from it is reported to a SettingValueCallback before the dialog closes.
 */
package app.dialog3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.settings.SettingValueCallback;

import java.util.List;

public final class ListSelectClickListener implements View.OnClickListener {
    public final int mode;
    public final int[] selection;
    public final List items;
    public final SettingValueCallback listener;
    public final AlertDialog dialog;

    public ListSelectClickListener(int mode, int[] selection, List list, SettingValueCallback settingValueCallback, AlertDialog dialog) {
        this.mode = mode;
        this.selection = selection;
        this.items = list;
        this.listener = settingValueCallback;
        this.dialog = dialog;
    }

    // reports the selection only when it differs from the initial one
    @Override
    public final void onClick(View view) {
        int selected = this.selection[0];
        if (this.mode != selected) {
            List list = this.items;
            // The index is clamped to 0..size-1, e.g. 7 with 5 items becomes 4 and -1 becomes 0;
            // this relies on a non-empty list.
            int max = Math.max(0, Math.min(selected, list.size() - 1));
            this.listener.onMessage(max, (String) list.get(max));
        }
        // The dialog closes whether or not the value changed.
        this.dialog.dismiss();
    }
}
