/*
 * On a successful result, replaces the owner fragment's adapter list with the result, refreshes
 * the list, and updates the empty view. A failed result changes nothing.
 */
package app.settings;

import java.util.List;

import app.model4.SortableEntry;
import app.task3.ThreadResultListener;

public final class WeekTimeResultCallback implements ThreadResultListener {
    public final WeekTimeFragment owner;

    public WeekTimeResultCallback(WeekTimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onThreadResult(Object caller, boolean success, int id, Object result) {
        if (success) {
            // The result must be a List of SortableEntry, and it becomes the adapter's list
            // directly, as the same object.
            List<SortableEntry> dayList = (List<SortableEntry>) result;
            if (owner.timeAdapter != null) {
                owner.timeAdapter.items = dayList;
                owner.timeAdapter.notifyDataSetChanged();
            }
            owner.updateEmptyView();
        }
    }
}
