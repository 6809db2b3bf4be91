/*
 * Saves the text in the response editor as a ResponseOption in the activity's options list when
 * the add button is clicked. In edit mode, marked by pendingReload, the option at index
 * pendingState is replaced in place. Outside edit mode, or when that index is out of range, the
 * option is appended and the list scrolls to the end. Empty input shows a toast and leaves edit
 * mode without saving.
 */
package app.setting.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.prefs.StringResources;
import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.uisetting.activity.SettingResponseActivity;

public final class ResponseOptionSaveListener implements View.OnClickListener {
    public final SettingResponseActivity activity;
    public ResponseOptionSaveListener(SettingResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingResponseActivity activity = this.activity;
        String content = activity.responseEdit.getText().toString();
        if(!TextUtils.isEmpty(content)) {
            ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
            option.setOption(content);

            if(activity.pendingReload) {
                // replace the option being edited, or append if its index is no longer valid
                if(activity.pendingState < activity.options.size()) {
                    // Removing and then inserting at the same index keeps the list order. For
                    // example, with three options and pendingState 1, the second entry is replaced
                    // and the size stays 3.
                    activity.options.remove(activity.pendingState);
                    activity.options.add(activity.pendingState, option);
                    activity.pendingReload = false;

                    // The adapter is given the same list object again before the redraw, so it
                    // shows the edited options.
                    activity.adapter.items = activity.options;

                    activity.adapter.notifyDataSetChanged();
                    activity.recyclerView.scrollToPosition(activity.pendingState);
                }else{
                    activity.options.add(option);
                    activity.pendingReload = false;
                    activity.adapter.items = activity.options;
                    activity.adapter.notifyDataSetChanged();

                    // Scrolling is skipped when the list holds only one item.
                    if(activity.options.size() > 1) {
                        activity.recyclerView.scrollToPosition(activity.options.size() - 1);
                    }
                }
            }else{
                activity.options.add(option);
                activity.adapter.items = activity.options;
                activity.adapter.notifyDataSetChanged();

                if(activity.options.size() > 1) {
                    activity.recyclerView.scrollToPosition(activity.options.size() - 1);
                }
            }

            // The editor is cleared and hasChanges is set only when something was saved.
            activity.responseEdit.setText("");
            activity.hasChanges = true;
        }else{
            Toast.makeText(BaseApplication.getContext(), "content can't be empty.", Toast.LENGTH_SHORT).show();
            // An empty submit also ends edit mode, so the next save appends instead of replacing.
            activity.pendingReload = false;
        }

        // Runs on both paths and resets the button label to its add text after an edit.
        activity.addButton.setText(StringResources.activity_setting_pager_header_add_btn);
    }
}
