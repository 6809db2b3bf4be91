/*
 * Shows and edits the list of time ranges for one weekday, whose index comes from the "week"
 * argument. onResume starts a one-time load (AppTask type 8), and WeekTimeResultCallback puts its
 * result into the adapter. Results from another screen arrive in onActivityResult: request code 1
 * adds a range, and request code 2 replaces the range at editIndex. After each change the list is
 * sorted, the empty view is updated, and saveSchedule writes the day's list into the shared cache
 * array and sends message 527.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppClickListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.TaskScheduler;
import app.fragment.BaseFragment;
import app.model4.GroupList;
import app.model4.SortableEntry;
import app.order.IdRes;
import app.order.LayoutRes;
import app.print.task.AppTask;
import app.settings.ui.WeekTimeAdapter;
import app.task3.TaskManager;
import app.tasks3.MultiTaskHolder;
import app.util2.BaseBarcodeWriter;

public class WeekTimeFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public WeekTimeAdapter timeAdapter;
    public LinearLayout emptyLayout;
    public FloatingActionButton addButton;
    /**
     * weekIndex stays -1 until the argument is read. saveSchedule writes only for 0 to 6, so a
     * fragment without arguments never touches the cache.
     */
    public int weekIndex = -1;
    /**
     * This is the position replaced when an edit result (request code 2) returns.
     */
    public int editIndex;
    /**
     * daySchedule receives the entry list in saveSchedule, which dereferences it without a null
     * check whenever the list is non-empty.
     */
    public GroupList daySchedule;
    public boolean dataLoaded = false;

    @Override
    public final void bindViews(View parent) {
        recyclerView = parent.findViewById(IdRes.rv_time_list);
        emptyLayout = parent.findViewById(IdRes.ll_no_data);
        addButton = parent.findViewById(IdRes.btn_add);
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.fragment_set_week_time;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        // The flag is reset here, so a recreated view loads its data again on the next onResume.
        dataLoaded = false;
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        addButton.setBackgroundColor(themeColor);
        final Bundle b = getArguments();

        if (b != null) {
            weekIndex = b.getInt("week");
        }
        ColorStateList buttonColor = ColorStateList.valueOf(themeColor);
        addButton.setBackgroundTintList(buttonColor);

        Context ctx = BaseApplication.getContext();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the layout is not
        // reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        WeekTimeAdapter adapter = new WeekTimeAdapter();
        adapter.context = ctx;
        // The list starts empty, and WeekTimeResultCallback replaces it with the loaded list.
        adapter.items = new ArrayList<>();
        timeAdapter = adapter;
        recyclerView.setAdapter(adapter);
        timeAdapter.callback = new WeekTimeResultCallback(this);
        addButton.setOnClickListener(new AppClickListener(this, 17));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fromTime, toTime;
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                fromTime = data.getStringExtra("startTime");
                toTime = data.getStringExtra("endTime");
                SortableEntry item = new SortableEntry();
                item.title = fromTime;
                // Each entry keeps the start and end text as shown, plus their guessMinute values
                // in height and width.
                item.height = BaseBarcodeWriter.parseMinutes(fromTime);
                item.subtitle = toTime;
                item.width = BaseBarcodeWriter.parseMinutes(toTime);

                if (timeAdapter != null) {
                    timeAdapter.items.add(item);
                    int index = timeAdapter.items.size() - 1;
                    // The new entry is first announced at the end of the list. With two or more
                    // entries, the list is then sorted by SortableEntry's own ordering and fully
                    // refreshed, because sorting may move the entry.
                    timeAdapter.notifyItemRangeInserted(index, 1);

                    if (timeAdapter.items.size() > 1) {
                        Collections.sort(timeAdapter.items);
                        timeAdapter.notifyDataSetChanged();
                    }

                    // The cache is saved after every successful change, so it matches the shown
                    // list.
                    updateEmptyView();
                    saveSchedule();
                }
            }
        }
        else if (requestCode == 2) {
            // get edit result
            if (resultCode == Activity.RESULT_OK && data != null) {

                fromTime = data.getStringExtra("startTime");
                toTime = data.getStringExtra("endTime");
                SortableEntry item1 = new SortableEntry();
                item1.title = fromTime;
                item1.height = BaseBarcodeWriter.parseMinutes(fromTime);
                item1.subtitle = toTime;
                item1.width = BaseBarcodeWriter.parseMinutes(toTime);

                // update list item
                if (timeAdapter != null && editIndex < timeAdapter.getItemCount()) {
                    if (editIndex < timeAdapter.items.size()) {
                        timeAdapter.items.remove(editIndex);
                        // Removing and then adding at the same index replaces the entry in place,
                        // and the sort below may then move it.
                        timeAdapter.items.add(editIndex, item1);
                        timeAdapter.notifyDataSetChanged();
                    }

                    if (timeAdapter.items.size() > 1) {
                        Collections.sort(timeAdapter.items);
                        timeAdapter.notifyDataSetChanged();
                    }

                    updateEmptyView();
                    saveSchedule();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The load runs only once per setup, however often the fragment resumes.
        if (!dataLoaded) {
            dataLoaded = true;
            AppTask configGetter = new AppTask(this, 8);
            TaskManager.getInstance().execute(configGetter, new WeekTimeResultCallback(this));
        }
    }

    public final void updateEmptyView() {
        if (timeAdapter != null) {
            if (timeAdapter.items.size() == 0) {
                show2(emptyLayout);
            } else {
                hide(emptyLayout);
            }
        }
    }

    public final void saveSchedule() {
        List<SortableEntry> dayList;
        WeekTimeAdapter a = timeAdapter;

        if (a != null) {
            dayList = timeAdapter.items;

            // An empty day sets its slot in the cache to null instead of storing an empty group.
            if (dayList.size() == 0) {
                // clear data
                MultiTaskHolder holder = BaseApplication.getSettingItemsController().getCache();
                // The cache target is treated as a GroupList array indexed by weekday, 0 to 6.
                if (weekIndex >= 0 && weekIndex <= 6) {
                    ((GroupList[]) holder.target)[weekIndex] = null;
                }
            } else {
                // update data
                daySchedule.entries = (ArrayList<SortableEntry>) dayList;
                MultiTaskHolder holder = BaseApplication.getSettingItemsController().getCache();
                if (weekIndex >= 0 && weekIndex <= 6) {
                    ((GroupList[]) holder.target)[weekIndex] = daySchedule;
                }
            }

            // Message 527 is sent after every save, including when a day is cleared.
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        }
    }
}
