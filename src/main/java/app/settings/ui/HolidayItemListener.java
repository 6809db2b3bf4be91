/*
 * Handles a tap on a holiday row's delete or edit icon; which one is fixed by the action code
 * given at bind time. Both paths go through the adapter's listener to its fragment and that
 * fragment's timeAdapter, and both do nothing while the listener is null.
 */
package app.settings.ui;

import android.view.View;

import app.model4.DateEntry;
import app.settings.HolidayTimeLoadCallback;
import app.settings.SetHolidayTimeFragment;

import com.evsavex.uisetting.activity.SetTimeIntervalActivity;

public final class HolidayItemListener implements View.OnClickListener {
    public final int action;
    public final HolidayAdapter adapter;
    public final int position;

    public HolidayItemListener(HolidayAdapter adapter, int position, int switchVal) {
        this.action = switchVal;
        this.adapter = adapter;
        this.position = position;
    }

    // action 0 deletes the holiday, any other value opens the editor
    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                HolidayTimeLoadCallback callback = this.adapter.listener;
                if (callback != null) {
                    SetHolidayTimeFragment fragment = callback.fragment;
                    HolidayAdapter holidayAdapter = fragment.timeAdapter;
                    // The bounds check covers a position captured before an earlier removal; when
                    // it is out of range, nothing is removed.
                    if (position < holidayAdapter.holidays.size()) {
                        holidayAdapter.holidays.remove(position);
                        // notifyDataSetChanged rebinds every row, so the remaining icons get
                        // listeners with current positions.
                        holidayAdapter.notifyDataSetChanged();
                    }
                    // These two calls run even when nothing was removed.
                    fragment.updateEmptyView();
                    fragment.saveTimes();
                }
                break;
            default:
                callback = adapter.listener;
                if (callback != null) {
                    SetHolidayTimeFragment fragment = callback.fragment;
                    HolidayAdapter holidayAdapter = fragment.timeAdapter;
                    DateEntry entry = null;
                    // When the position is out of range, entry stays null and is still passed to
                    // the editor together with that position.
                    if (position < holidayAdapter.holidays.size()) {
                        entry = (DateEntry) holidayAdapter.holidays.get(position);
                    }
                    SetTimeIntervalActivity.startActivity(fragment, entry, position, 2);
                }
                break;
        }
    }
}
