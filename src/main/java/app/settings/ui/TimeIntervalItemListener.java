/*
 * Handles a deviating-time row's edit or delete tap through the adapter's listener and its
 * SetDeviatingTimeFragment, and does nothing while the listener is null. Editing opens
 * SetSpecialTimeIntervalActivity for the entry at the position. Deleting removes that entry,
 * refreshes the empty view and saves.
 */
package app.settings.ui;

import android.view.View;

import app.model4.SortableTitle;
import app.settings.DeviatingTimeLoadCallback;
import app.settings.SetDeviatingTimeFragment;

import com.evsavex.uisetting.activity.SetSpecialTimeIntervalActivity;

public final class TimeIntervalItemListener implements View.OnClickListener {
    public final int action;
    public final TimeIntervalAdapter adapter;
    public final int position;

    public TimeIntervalItemListener(TimeIntervalAdapter adapter, int position, int switchVal) {
        this.action = switchVal;
        this.adapter = adapter;
        this.position = position;
    }

    // action 0 opens the interval editor, any other value deletes the interval
    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                DeviatingTimeLoadCallback callback = this.adapter.listener;
                if (callback != null) {
                    SetDeviatingTimeFragment fragment = callback.fragment;
                    TimeIntervalAdapter timeAdapter = fragment.timeAdapter;
                    SortableTitle title = null;
                    // When the position is out of range, title stays null and the editor still
                    // starts with that position and code 2.
                    if (position < timeAdapter.intervals.size()) {
                        title = (SortableTitle) timeAdapter.intervals.get(position);
                    }
                    SetSpecialTimeIntervalActivity.startActivity(fragment, title, position, 2);
                }
                break;

            default:
                callback = adapter.listener;
                if (callback != null) {
                    SetDeviatingTimeFragment fragment = callback.fragment;
                    TimeIntervalAdapter timeAdapter = fragment.timeAdapter;
                    // This check covers a position captured before an earlier removal; the
                    // following notifyDataSetChanged rebinds all rows with current positions.
                    if (position < timeAdapter.intervals.size()) {
                        timeAdapter.intervals.remove(position);
                        timeAdapter.notifyDataSetChanged();
                    }
                    // Both calls run even if nothing was removed.
                    fragment.updateEmptyView();
                    fragment.saveTimes();
                }
                break;
        }
    }
}
