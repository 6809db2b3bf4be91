/*
 * Handles the edit and delete taps of a weekly time block row through the adapter's callback and
 * its owner WeekTimeFragment. Editing records the position in editIndex and opens
 * SetTimeBlockActivity for a result with request code 2. Deleting removes the block from the
 * fragment's timeAdapter, refreshes the empty view and saves the schedule. Both paths do nothing
 * while the callback is null.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;

import app.dialog.TaskScheduler;
import app.model4.SortableEntry;
import app.prefs.StringResources;
import app.settings.WeekTimeFragment;
import app.settings.WeekTimeResultCallback;

import com.evsavex.uisetting.activity.SetTimeBlockActivity;

public final class TimeBlockItemListener implements View.OnClickListener {
    public final int action;
    public final WeekTimeAdapter adapter;
    public final int position;

    public TimeBlockItemListener(WeekTimeAdapter adapter, int position, int switchVal) {
        this.action = switchVal;
        this.adapter = adapter;
        this.position = position;
    }

    // action 0 opens the time block editor, any other value deletes the block
    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                WeekTimeResultCallback callback = this.adapter.callback;

                if (callback != null) {
                    WeekTimeFragment f = callback.owner;
                    // editIndex is set before the range check, so it changes even when no editor
                    // opens.
                    f.editIndex = position;
                    WeekTimeAdapter timeAdapter = f.timeAdapter;
                    SortableEntry entry = null;
                    if (position < timeAdapter.items.size()) {
                        entry = (SortableEntry) timeAdapter.items.get(position);
                    }
                    // An out-of-range position or a null element stops here without opening the
                    // editor.
                    if (entry == null) {
                        break;
                    }
                    Intent intent = new Intent(f.getActivity(), SetTimeBlockActivity.class);
                    // The title string is looked up through TaskScheduler's context, and the
                    // block's title and subtitle are sent as the start and end times.
                    intent.putExtra("title", TaskScheduler.getInstance().context.getResources().getString(StringResources.settings_edit_time));
                    intent.putExtra("startTime", entry.title);
                    intent.putExtra("endTime", entry.subtitle);
                    f.startActivityForResult(intent, 2, null);
                }
                break;

            default:
                callback = adapter.callback;
                if (callback != null) {
                    WeekTimeFragment f = callback.owner;
                    WeekTimeAdapter timeAdapter = f.timeAdapter;
                    // A stale position is skipped; notifyDataSetChanged then rebinds every row, so
                    // the remaining listeners carry current positions.
                    if (position < timeAdapter.items.size()) {
                        timeAdapter.items.remove(position);
                        timeAdapter.notifyDataSetChanged();
                    }
                    // These run whether or not a block was removed.
                    f.updateEmptyView();
                    f.saveSchedule();
                }
                break;
        }
    }
}
