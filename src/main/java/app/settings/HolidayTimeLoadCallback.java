/*
 * Delivers a loaded list of DateEntry holidays to SetHolidayTimeFragment: it puts the list into
 * the fragment's adapter, redraws it and refreshes the empty view. result is cast without looking
 * at success or code. The fragment uses one instance for its StartupTask(4) load and another as
 * the adapter's listener.
 */
package app.settings;

import app.settings.ui.HolidayAdapter;
import app.model4.DateEntry;
import app.task3.ThreadResultListener;

import java.util.List;

public final class HolidayTimeLoadCallback implements ThreadResultListener {
    public final SetHolidayTimeFragment fragment;

    public HolidayTimeLoadCallback(SetHolidayTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThreadResult(Object runnable, boolean success, int code, Object result) {
        List<DateEntry> times = (List<DateEntry>) result;
        SetHolidayTimeFragment fragment = this.fragment;
        HolidayAdapter timeAdapter = fragment.timeAdapter;
        if (timeAdapter != null) {
            timeAdapter.holidays = times;
            timeAdapter.notifyDataSetChanged();
        }
        fragment.updateEmptyView();
    }
}
