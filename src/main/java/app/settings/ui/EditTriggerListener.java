/*
 * Makes a ResponseOptionAdapter row editable on a quick second tap. The adapter's selectedId field
 * holds the time of the last tap that was too slow, and each slow tap only refreshes it. A fast
 * tap gives the edit text its input background and focus, then puts SettingResponseActivity into
 * edit mode. The activity shows the alter button, hides the add button and the response edit,
 * opens the keyboard for this field, and stores the field and its position.
 */
package app.settings.ui;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.DrawableIds;
import app.setting.listeners.ResponseCallbacks;

import com.evsavex.uisetting.activity.SettingResponseActivity;

public final class EditTriggerListener implements android.view.View.OnClickListener {

    public final ResponseOptionAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public EditTriggerListener(ResponseOptionAdapter adapter,
                               RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(android.view.View view) {
        long currentTime = System.currentTimeMillis();
        ResponseOptionAdapter adapter = this.adapter;
        // A second tap within 800 ms puts the row into edit mode.
        if (currentTime - adapter.selectedId >= 800) {
            adapter.selectedId = System.currentTimeMillis();
            return;
        }
        RecyclerView.ViewHolder holder = this.holder;
        EditViewHolder editViewHolder = (EditViewHolder) holder;
        editViewHolder.editText.setBackground(adapter.context.getResources().getDrawable(DrawableIds.input_edit_box));
        ((EditViewHolder) holder).editText.setFocusable(true);
        // Read at click time so that the activity's pendingState matches the row's current place
        // in the list.
        int position = holder.getAdapterPosition();
        ResponseCallbacks responseCallbacks = adapter.editListener;
        EditText editText = ((EditViewHolder) holder).editText;
        SettingResponseActivity settingResponseActivity = responseCallbacks.activity;
        settingResponseActivity.optionsLoaded = true;
        settingResponseActivity.visible(settingResponseActivity.alterButton);
        settingResponseActivity.gone(settingResponseActivity.addButton, settingResponseActivity.responseEdit);
        settingResponseActivity.showSoftInput(editText);
        settingResponseActivity.responseInput = editText;
        settingResponseActivity.pendingState = position;
    }
}
