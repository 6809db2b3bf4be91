/*
 * Delivers a loaded list of SortableTitle intervals to SetDeviatingTimeFragment: it puts the list
 * into the fragment's adapter, redraws it and refreshes the empty view. result is cast to that
 * list type without looking at success or code. The fragment uses one instance for its
 * StartupTask(5) load and another as the adapter's listener.
 */
package app.settings;

import app.settings.ui.TimeIntervalAdapter;
import app.model4.SortableTitle;
import app.task3.ThreadResultListener;

import java.util.List;

public final class DeviatingTimeLoadCallback implements ThreadResultListener {
    public final SetDeviatingTimeFragment fragment;

    public DeviatingTimeLoadCallback(SetDeviatingTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThreadResult(Object r, boolean success, int code, Object result) {
        List<SortableTitle> times = (List<SortableTitle>) result;
        SetDeviatingTimeFragment fragment = this.fragment;
        TimeIntervalAdapter timeAdapter = fragment.timeAdapter;
        if (timeAdapter != null) {
            timeAdapter.intervals = times;
            timeAdapter.notifyDataSetChanged();
        }
        fragment.updateEmptyView();
    }
}
