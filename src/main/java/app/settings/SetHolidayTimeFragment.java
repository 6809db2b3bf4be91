/*
 * Maintains a sorted list of DateEntry holidays, loaded in the background and edited through
 * SetTimeIntervalActivity. setup builds the adapter on an empty list and starts StartupTask(4),
 * whose result HolidayTimeLoadCallback puts into the adapter. onActivityResult adds an entry for
 * request code 1 and replaces the entry at the "position" extra for request code 2, then re-sorts,
 * refreshes the empty view and calls saveTimes. saveTimes stores the adapter's list in the
 * settings cache's primary field and posts message 527.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.HolidayAdapter;
import color.ColorUtil;
import app.fragment.BaseFragment;
import app.model4.DateEntry;
import app.prefs.StringResources;
import app.dialog.TaskScheduler;
import app.task4.StartupTask;
import app.task3.TaskManager;
import app.order.IdRes;
import app.order.LayoutRes;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.SetTimeIntervalActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetHolidayTimeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its holidays list is the one the screen shows, sorts and saves.
     */
    public HolidayAdapter timeAdapter;

    public ConstraintLayout rootLayout;
    public RecyclerView timeList;
    public FloatingActionButton addButton;
    public LinearLayout emptyView;


    @Override
    public final int getLayoutId() {
        return LayoutRes.fragment_set_holiday_time;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        // A blend of the theme color and white fills the background, while the add button uses the
        // plain theme color.
        int lightThemeColor = ColorUtil.blendColor(themeColor, 0.8f, 0xFFFFFFFF);
        rootLayout.setBackgroundColor(lightThemeColor);
        addButton.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false);
        timeList.setLayoutManager(layoutManager);
        HolidayAdapter adapter = new HolidayAdapter();
        adapter.context = BaseApplication.getContext();
        // Starts empty so size checks and additions work before the background load replaces the
        // list.
        adapter.holidays = new ArrayList<>();
        timeAdapter = adapter;
        timeList.setAdapter(timeAdapter);
        timeAdapter.listener = new HolidayTimeLoadCallback(this);
        addButton.setOnClickListener(this);
        // A second callback instance takes the load result; the one above is the adapter's
        // listener.
        TaskManager.getInstance().execute(new StartupTask(4), new HolidayTimeLoadCallback(this));
    }

    @Override
    public final void bindViews(View view) {
        rootLayout = view.findViewById(IdRes.cl_layout);
        timeList = view.findViewById(IdRes.rv_time_list);
        addButton = view.findViewById(IdRes.btn_add);
        emptyView = view.findViewById(IdRes.ll_no_data);
    }

    /**
     * Shows emptyView only for an empty list; does nothing without an adapter.
     */
    public final void updateEmptyView() {
        if (timeAdapter != null) {
            int count = timeAdapter.holidays.size();
            if (count == 0) {
                show2(emptyView);
            } else {
                hide(emptyView);
            }
        }
    }

    public final void saveTimes() {
        if (timeAdapter != null) {
            List<DateEntry> times = timeAdapter.holidays;
            // The cache gets the adapter's list object itself, so later edits to that list are
            // seen through the cache too.
            BaseApplication.getSettingItemsController().getCache().primary = times;
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        } else {
            Toast.makeText(activity, StringResources.tips_save_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored without a message; a missing Intent shows the
        // add-failed toast.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    DateEntry time = (DateEntry) data.getSerializableExtra("data");
                    if (time != null && timeAdapter != null) {
                        timeAdapter.holidays.add(time);
                        // The new entry is announced at the end first; with two or more entries
                        // the sort can move it, so the whole list is redrawn. Example: [A, C] plus
                        // B is inserted at index 2, then sorted to [A, B, C].
                        timeAdapter.notifyItemRangeInserted(timeAdapter.holidays.size() - 1, 1);
                        if (timeAdapter.holidays.size() > 1) {
                            Collections.sort(timeAdapter.holidays);
                            timeAdapter.notifyDataSetChanged();
                        }
                        updateEmptyView();
                        saveTimes();
                    }
                } else {
                    Toast.makeText(activity, StringResources.settings_tips_add_failed, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    DateEntry time = (DateEntry) data.getSerializableExtra("data");
                    // A missing extra gives -1, which the check below rejects, as it does any
                    // index not below getItemCount().
                    int index = data.getIntExtra("position", -1);
                    // A null entry, a missing adapter or a bad index drops the result without a
                    // toast or a save.
                    if (time != null && timeAdapter != null && index >= 0 && index < timeAdapter.getItemCount()) {
                        if (index < timeAdapter.holidays.size()) {
                            timeAdapter.holidays.remove(index);
                            timeAdapter.holidays.add(index, time);
                            timeAdapter.notifyDataSetChanged();
                        }
                        // Sorting after a replace can move the edited entry away from its index.
                        if (timeAdapter.holidays.size() > 1) {
                            Collections.sort(timeAdapter.holidays);
                            timeAdapter.notifyDataSetChanged();
                        }
                        updateEmptyView();
                        saveTimes();
                    }
                } else {
                    Toast.makeText(activity, StringResources.settings_tips_edit_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.btn_add) {
            // Opens the editor with no entry and position -1; 0x01 matches the add branch of
            // onActivityResult.
            SetTimeIntervalActivity.startActivity(this, null, -1, 0x01);
        }
    }
}
