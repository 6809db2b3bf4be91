/*
 * Lets the user choose a start and end time, runs an order statistics job for that range in the
 * background, shows the result rows in a list as they come in, and can print them. initData fills
 * both time fields with today's full day, wires the click listeners and posts a delayed
 * UiTaskRunner. startCalculation parses both texts into five-int arrays and submits a
 * StatsOrderReport through TaskManager. onModelResult, for dataId 1, inserts or replaces rows or
 * ends the run. The loading indicator's visibility is the shared flag that marks a run as active,
 * and it blocks printing while set. Printing goes through TaskScheduler, and onTaskSuccess turns
 * the print result into a dialog task.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.DateTimeAcceptListener;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crash.LayoutIds;
import app.crash.MenuIds;
import app.crash.ViewIds;
import callback.TextViewCallback;
import app.dialog.TaskScheduler;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.listadapter.ReportAdapter;
import app.listener.ModelResultListener;
import app.listeners.ReportClickListener;
import app.prompt.DialogArgs;
import app.module.DateFormatter;
import app.prefs.StringResources;
import print.ReportPrintData;
import app.report.stats.StatsOrderReport;
import barcode.BarcodeFormats;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.tasks2.UiTaskRunner;
import app.dialog3.DaysWheelListener;
import app.dialog3.DismissClickListener;
import app.dialog3.StringArraySetter;

import com.evsavex.avi.AVLoadingIndicatorView;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gcdialog.wheelview.WheelView;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.body.ReportBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;

import widgetutil.TaskCallback;

public class ReportActivity extends BaseActivity implements ModelResultListener, TaskCallback {

    public Toolbar    toolbar;
    public View       topView;
    public LinearLayout rootLayout;
    public AVLoadingIndicatorView loadingIndicator;
    public Button     calculateButton;
    public TextView   startTimeView;
    public TextView   endTimeView;
    public RecyclerView recyclerView;
    /**
     * Holds the current calculation. startCalculation replaces it; onDestroy and the finish branch
     * of onModelResult call k() on it and drop the reference.
     */
    public i0.e calcTask;
    public ReportAdapter adapter;

    /**
     * Set in initListener and read in initData as the calculate button's background.
     */
    public int themeColor;
    /**
     * Id returned by TaskScheduler.createTask for the print job; only a value above zero is passed
     * to notifyTask.
     */
    public int printTaskId = 0;
    /**
     * Id of the dialog task created in onTaskSuccess; onDestroy removes it when it is above zero.
     */
    public int reportTaskId = 0;

    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_report;
    }

    @Override
    public final void initView() {
        topView = findViewById(ViewIds.v_top);
        toolbar = findViewById(ViewIds.toolbar2);
        loadingIndicator = findViewById(ViewIds.av_loading);
        calculateButton = findViewById(ViewIds.btn_caculate);
        startTimeView = findViewById(ViewIds.tv_start_time);
        endTimeView = findViewById(ViewIds.tv_end_time);
        recyclerView = findViewById(ViewIds.rv_list);
        rootLayout = findViewById(ViewIds.report_root_layout);
    }

    @Override
    public final void initListener() {
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;

        if (toolbar != null) {
            toolbar.setBackgroundColor(themeColor);
        }
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.setting_report);
        }

        // Both fields use the text form "yyyy/MM/dd HH:mm", which showDateTimeDialog and
        // startCalculation split on the space, "/" and ":", so the defaults must keep that shape.
        String today = DateFormatter.format("yyyy/MM/dd", System.currentTimeMillis());
        String startTime = BarcodeFormats.concat(today, " 00:00");
        startTimeView.setText(startTime);
        String endTime = today + " 23:59";
        endTimeView.setText(endTime);

        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReportAdapter(BaseApplication.getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        startTimeView.setOnClickListener(new ReportClickListener(this, 0));
        endTimeView.setOnClickListener(new ReportClickListener(this, 1));
        calculateButton.setBackgroundColor(themeColor);
        calculateButton.setOnClickListener(new ReportClickListener(this, 2));

        // new Handler() binds to the calling thread's looper, so the runner runs on that thread
        // about 200 ms after initData returns.
        new Handler().postDelayed(new UiTaskRunner(this, 12), 200);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The calculation is released before the activity goes, so no further results are
        // delivered into a destroyed screen's views.
        if (calcTask != null) {
            calcTask.k();
            calcTask = null;
        }
        if (reportTaskId > 0) {
            TaskScheduler.getInstance().remove(reportTaskId);
            reportTaskId = 0;
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_print, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == ViewIds.menu_print) {
            // The indicator stays visible from the start of startCalculation until a finish result
            // or a failed submission hides it, so a visible indicator means the report rows are
            // still incomplete.
            if (loadingIndicator.isShown()) {
                //"统计尚未完成"
                AppHelper.showTip(0, StringResources.statistics_not_be_completed, 0, 2);
                return super.onOptionsItemSelected(item);
            }
            TaskScheduler scheduler = TaskScheduler.getInstance();
            String startTime = startTimeView.getText().toString();
            String endTime = endTimeView.getText().toString();
            // The adapter's own list is handed over; a null list becomes an empty one so
            // ReportPrintData always gets a list.
            ArrayList<ReportBean> list = adapter.items;
            if (list == null) {
                list = new ArrayList<>();
            }
            ReportPrintData printData = new ReportPrintData(list, startTime, endTime);
            this.printTaskId = scheduler.createTask(printData, 0, null);
            // Only a positive id counts as a created task; any other value ends the print request
            // without notifying.
            if (this.printTaskId > 0) {
                TaskScheduler.getInstance().notifyTask(null, this.printTaskId, 0, this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskSuccess(int taskId, int taskType, Object data) {
        // The print task is removed from the scheduler, but printTaskId keeps its old value.
        TaskScheduler.getInstance().remove(this.printTaskId);
        // The cast assumes the print task reports a String; any other type throws
        // ClassCastException here.
        String message = (String) data;
        // The new dialog task's id is kept so onDestroy can remove it if the activity closes
        // first.
        this.reportTaskId = TaskScheduler.getInstance().createTask(DialogArgs.create(3, 0, Strings.tips_title, 3000, message), 0, null);

    }

    @Override
    public void onTaskFail(int taskId, int taskType, Object errorMessage) {

    }

    /**
     * Shows a year/month/day/hour/minute picker preset from the time in the given view.
     */
    public static void showDateTimeDialog(ReportActivity activity, TextView timeView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The year wheel offers the current year and the four before it, newest first, so years[0]
        // is the current year and yearIndex 0 is the fallback.
        String[] years = new String[5];
        for (int i = 0; i < 5; i++) {
            years[i] = String.valueOf(year - i);
        }
        String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        String currentText = timeView.getText().toString();
        int hour = 0;
        int minute = 0;
        int yearIndex = 0;
        // Text that is empty or does not match "date time" leaves the picker on today's date at
        // 00:00.
        if (!TextUtils.isEmpty(currentText)) {
            String[] dateTimeStrings = currentText.split(" ");
            if (dateTimeStrings.length == 2) {
                String[] dateStrings = dateTimeStrings[0].split("/");
                if (dateStrings.length == 3) {
                    // On a match, year is shifted back by the index. For example, text holding
                    // last year matches years[1], giving yearIndex 1 and year one less than now.
                    for (int i = 0; i < years.length; i++) {
                        if (years[i].equals(dateStrings[0])) {
                            yearIndex = i;
                            year = year - i;
                        }
                    }
                    // text holds a 1-based month, the wheel a 0-based index
                    month = AppHelper.parseInt(dateStrings[1], month + 1);
                    // Example: text month "03" parses to 3 and becomes 2, which selects months[2]
                    // = "03" on the wheel.
                    if (month > 0) {
                        month--;
                    }
                    day = AppHelper.parseInt(dateStrings[2], day);
                }
                String[] timeStrings = dateTimeStrings[1].split(":");
                if (timeStrings.length == 2) {
                    hour = AppHelper.parseInt(timeStrings[0], 0);
                    // Hours above 23 and minutes above 59 are clamped because they index the 24
                    // and 60 item lists built below.
                    if (hour > 23) {
                        hour = 23;
                    }
                    minute = AppHelper.parseInt(timeStrings[1], 0);
                    if (minute > 59) {
                        minute = 59;
                    }
                }
            }
        }
        // month is 0-based here, so month + 1 is passed to get the length of the month the wheels
        // show.
        int daysInMonth = DateFormatter.getDaysInMonth(year, month + 1);
        String[] days = new String[daysInMonth];
        // Days are zero-padded to two digits to match the text form, for example day 5 becomes
        // "05".
        for (int i = 1; i <= daysInMonth; i++) {
            if (i < 10) {
                days[i - 1] = BarcodeFormats.concat("0", i);
            } else {
                days[i - 1] = String.valueOf(i);
            }
        }
        // The day count uses the year the text holds when the year wheel lists it, else the current
        // year. A day past the month's end is pulled back inside the days array before it is used
        // as an index.
        int selectedDay = day > daysInMonth ? daysInMonth : day;
        int titleColor = BaseApplication.getSettingItemsController().theme.themeColor;
        int titleRes = StringResources.select_date_and_time;
        String[] selectedDate = new String[3];
        // Example: day 31 in a 30-day month is cut to selectedDay 30, giving dayIndex 29, the last
        // entry of days.
        int dayIndex = selectedDay - 1;
        // The callback wraps timeView and is handed to both the accept and reject listeners.
        TextViewCallback callback = new TextViewCallback(timeView, 16);
        View dialogView = LayoutInflater.from(activity).inflate(Layout2.dialog_date_and_time, null, false);
        TextView titleView = (TextView) dialogView.findViewById(Id.dialog_title);
        ((RelativeLayout) dialogView.findViewById(Id.ll_title_layout)).setBackgroundColor(titleColor);
        WheelView yearWheel = (WheelView) dialogView.findViewById(Id.wv_year);
        WheelView monthWheel = (WheelView) dialogView.findViewById(Id.wv_month);
        WheelView dayWheel = (WheelView) dialogView.findViewById(Id.wv_day);
        WheelView hourWheel = (WheelView) dialogView.findViewById(Id.wv_hour);
        WheelView minuteWheel = (WheelView) dialogView.findViewById(Id.wv_minute);
        Button acceptButton = (Button) dialogView.findViewById(Id.dialog_bottom_btn_accept);
        Button rejectButton = (Button) dialogView.findViewById(Id.dialog_bottom_btn_reject);
        titleView.setText(titleRes);
        acceptButton.setText(Strings.dialog_status_confirm);
        rejectButton.setText(Strings.dialog_status_cancel);
        List<String> yearList = Arrays.asList(years);
        yearWheel.setItems(yearIndex, yearList);
        monthWheel.setItems(month, Arrays.asList(months));
        dayWheel.setItems(dayIndex, Arrays.asList(days));
        // The selection arrays are preset to the values the wheels first show, so they match the
        // display before any wheel is turned. The same arrays go to the wheel listeners and to the
        // accept listener, so all of them share this state.
        selectedDate[0] = years[yearIndex];
        selectedDate[1] = months[month];
        selectedDate[2] = days[dayIndex];
        ArrayList<String> hours = new ArrayList<>();
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(String.valueOf(i));
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add(String.valueOf(i));
            }
        }
        hourWheel.setItems(hour, hours);
        String[] selectedTime = new String[2];
        minuteWheel.setItems(minute, minutes);
        selectedTime[0] = hours.get(hour);
        selectedTime[1] = minutes.get(minute);
        hourWheel.setOnItemSelectedListener(new StringArraySetter(selectedTime, 0));
        minuteWheel.setOnItemSelectedListener(new StringArraySetter(selectedTime, 1));
        yearWheel.setOnItemSelectedListener(new StringArraySetter(selectedDate, 2));
        // The month wheel's listener also gets the day wheel.
        monthWheel.setOnItemSelectedListener(new DaysWheelListener(selectedDate, dayWheel, 0));
        dayWheel.setOnItemSelectedListener(new StringArraySetter(selectedDate, 3));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The accept listener is given the same selectedDate and selectedTime arrays that the
        // wheel listeners were given.
        acceptButton.setOnClickListener(new DateTimeAcceptListener(callback, selectedDate, selectedTime, dialog));
        rejectButton.setOnClickListener(new DismissClickListener(callback, dialog, 1));
        dialog.show();
        // The width is set after show().
        AppHelper.setDialogWidth(dialog);
    }

    public static void startCalculation(ReportActivity activity, String startTime, String endTime) {
        // The indicator is shown first, and any earlier calculation is released before the inputs
        // are checked. An empty field returns with no new calculation.
        activity.loadingIndicator.setVisibility(View.VISIBLE);
        if (activity.calcTask != null) {
            activity.calcTask.k();
            activity.calcTask = null;
        }
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        // Each time text is split into date and time. For example, a time part "12:30" fills slots
        // 3 and 4 with 12 and 30. A part with the wrong number of pieces leaves its slots at 0; a
        // piece that does not parse takes the fallback passed alongside it.
        final String[] startDateTimeStrings = startTime.split(" ");
        final String[] endDateTimeStrings = endTime.split(" ");
        final int[] startTimeValues = new int[5]; //year, month, day, hour, minute
        final int[] endTimeValues = new int[5]; //year, month, day, hour, minute
        if (startDateTimeStrings.length == 2) {
            final String[] startDateStrings = startDateTimeStrings[0].split("/");
            if (startDateStrings.length == 3) {
                startTimeValues[0] = AppHelper.parseInt(startDateStrings[0], 2021);
                startTimeValues[1] = AppHelper.parseInt(startDateStrings[1], 1);
                startTimeValues[2] = AppHelper.parseInt(startDateStrings[2], 1);
            }
            final String[] startTimeStrings = startDateTimeStrings[1].split(":");
            if (startTimeStrings.length == 2) {
                startTimeValues[3] = AppHelper.parseInt(startTimeStrings[0], 0);
                startTimeValues[4] = AppHelper.parseInt(startTimeStrings[1], 0);
            }
        }
        if (endDateTimeStrings.length == 2) {
            final String[] endDateStrings = endDateTimeStrings[0].split("/");
            if (endDateStrings.length == 3) {
                endTimeValues[0] = AppHelper.parseInt(endDateStrings[0], 2021);
                endTimeValues[1] = AppHelper.parseInt(endDateStrings[1], 1);
                endTimeValues[2] = AppHelper.parseInt(endDateStrings[2], 1);
            }
            final String[] endTimeStrings = endDateTimeStrings[1].split(":");
            if (endTimeStrings.length == 2) {
                endTimeValues[3] = AppHelper.parseInt(endTimeStrings[0], 0);
                endTimeValues[4] = AppHelper.parseInt(endTimeStrings[1], 0);
            }
        }
        // A fresh calculation object is built, and the parsed arrays and this activity are stored
        // on it before the report is created.
        activity.calcTask = new i0.e(4);
        activity.calcTask.q = startTimeValues;
        activity.calcTask.r = endTimeValues;
        activity.calcTask.n = activity;

        // The total and not-found texts are read from resources on this thread and passed to the
        // report as plain strings.
        final String totalString = activity.getResources().getString(StringResources.tips_report_total);
        final String noFoundString = activity.getResources().getString(StringResources.tips_report_no_found);
        // An existing StatsOrderReport is cancelled and a stored FutureTask is removed from
        // TaskManager before new ones are stored.
        BackgroundTask runningTask = (StatsOrderReport) activity.calcTask.p;
        if (runningTask != null) {
            runningTask.cancelTask();
            activity.calcTask.p = null;
        }
        if ((FutureTask) activity.calcTask.o != null) {
            TaskManager.getInstance().remove2((FutureTask) activity.calcTask.o);
            activity.calcTask.o = null;
        }
        // The report is built from the same arrays just stored, then submitted to TaskManager
        // together with calcTask.
        activity.calcTask.p = new StatsOrderReport((int[]) activity.calcTask.q, (int[]) activity.calcTask.r, totalString, noFoundString);
        activity.calcTask.o = TaskManager.getInstance().execute((StatsOrderReport) activity.calcTask.p, activity.calcTask);
        // A non-null FutureTask means the job was accepted, so the old rows are cleared and new
        // ones fill an empty list. A null FutureTask means nothing will run, so the indicator is
        // hidden to allow printing again.
        if (activity.calcTask.o != null) {
            if (activity.adapter != null && activity.adapter.items != null) {
                activity.adapter.items.clear();
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            activity.loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModelResult(int dataId, boolean isChanged, int position, Object dataObject, String message) {
        // Only results tagged dataId 1 are handled; all others are ignored.
        if (dataId == 1) {
            // isChanged marks the end of a run: the calculation is released and the indicator
            // hidden, which re-enables printing.
            if (isChanged) {
                if (calcTask != null) {
                    calcTask.k();
                    calcTask = null;
                }
                loadingIndicator.setVisibility(View.GONE);
            } else {
                if (adapter != null) {
                    ReportBean newItem = (ReportBean) dataObject;
                    if (newItem != null) {
                        if (adapter.items == null) {
                            adapter.items = new ArrayList<>();
                        }
                        // A position at or past the end appends, and any lower position replaces
                        // that row. For example, with 2 rows, position 2 adds a third row and
                        // notifies insertion at 2, while position 0 swaps the first row and
                        // notifies a change at 0.
                        if (position >= adapter.items.size()) {
                            adapter.items.add(newItem);
                            adapter.notifyItemInserted(adapter.items.size() - 1);
                        } else {
                            adapter.items.remove(position);
                            adapter.items.add(position, newItem);
                            adapter.notifyItemChanged(position, newItem);
                        }
                    } else if (adapter.items != null) {
                        adapter.items.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
