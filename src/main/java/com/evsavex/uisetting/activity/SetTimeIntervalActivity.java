/*
 * Edits a date range, with a required start date and an optional end date, and returns it to the
 * launching fragment as a DateEntry result. startActivity packs an optional existing entry and its
 * list position; initView binds the views, initData fills them, and initListener themes them.
 * Tapping a date opens the wheel dialog built by showSelectDate, whose TimeIntervalCallback gets
 * this activity and mode 0 or 1, and the clear icon empties the end date. Confirm calls
 * saveInterval. showSelectDate and getDateMillis are static and are also used by
 * SetSpecialTimeIntervalActivity.
 */
package com.evsavex.uisetting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gcdialog.wheelview.WheelView;
import com.google.android.gms.internal.measurement.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util2.BaseBarcodeWriter;

import app.ui.dispatch.ActionDispatcher;

import app.setting.listeners.TimeIntervalCallback;

import app.module.DateFormatter;

import app.res.Id;
import app.res.Layout2;
import app.res.Strings;

import app.prefs.ColorIds;
import app.prefs.StringResources;

import app.order.IdRes;
import app.order.LayoutRes;

import app.cache3.ViewHelper;

import app.dialog3.CustomAlertDialog;
import app.dialog3.DismissClickListener;
import app.dialog3.StringArraySetter;
import app.dialog3.DaysWheelListener;
import app.dialog3.MessageCallback;
import app.dialog3.PickerConfirmListener;

import app.model4.DateEntry;

import app.util.StringUtils;

/**
 * Setting start and end time interval activity
 */
public class SetTimeIntervalActivity extends BaseActivity implements View.OnClickListener {

    public View topView;
    public Toolbar toolbar;
    public LinearLayout rootLayout;

    /**
     * Start date
     */
    public TextView startDateText;

    /**
     * End date
     */
    public TextView endDateText;
    public Button confirmButton;

    /**
     * Clear end date button
     */
    public ImageView clearEndDateIcon;

    /**
     * Whether the content has been changed
     */
    public boolean hasChanges = false;

    /**
     * Stays -1 until initData reads "position"; values of 0 or more switch the title to the edit
     * text, and the value is returned with the result.
     */
    public int position = -1;


    /**
     * A null data leaves the "data" extra out, so initData shows today as the start date and
     * leaves the end date text as it is.
     */
    public static void startActivity(Fragment fragment, DateEntry data, int position, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SetTimeIntervalActivity.class);
        if (null != data) {
            intent.putExtra("data", data);
        }
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode, null);
    }


    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_set_time_interval;
    }


    /**
     * Reads views that initView assigns, so initView must have run before this.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.settings_add_time);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        hasChanges = false;
        DateEntry info = (DateEntry) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        if (position >= 0) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(StringResources.settings_edit_time);
            }
        }

        // With no entry, only the start date is filled, as today in yyyy/MM/dd; with an entry, a
        // null name or date shows as empty text.
        if (null == info) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            String currentDate = format.format(new Date());
            startDateText.setText(currentDate);
        } else {
            if (null != info.name) {
                startDateText.setText(info.name);
            } else {
                startDateText.setText("");
            }
            if (null != info.date) {
                endDateText.setText(info.date);
            } else {
                endDateText.setText("");
            }
        }

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        clearEndDateIcon.setOnClickListener(this);

        // Confirm button
        confirmButton.setOnClickListener(v -> saveInterval(this));
    }


    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        startDateText = findViewById(IdRes.tv_start_date);
        endDateText = findViewById(IdRes.tv_end_date);
        confirmButton = findViewById(IdRes.btn_confirm);
        clearEndDateIcon = findViewById(IdRes.iv_delete_end_date);
        rootLayout = findViewById(IdRes.set_time2_root_layout);
    }


    @Override
    public final void initListener() {
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        int color = getResources().getColor(ColorIds.lightGray);
        startDateText.setBackground(ViewHelper.createStrokedSelector(Color.WHITE, color, color, 5));
        endDateText.setBackground(ViewHelper.createStrokedSelector(Color.WHITE, color, color, 5));
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);
    }


    @Override
    public void onMyBackPressed() {
        if (hasChanges) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }


    // Prompt for exiting confirmation dialog
    public final void showExitConfirmDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.type = 1;
        dialog.titleString = getResources().getString(StringResources.tips_whether_to_save);
        dialog.confirmString = getResources().getString(Strings.dialog_status_confirm);
        dialog.cancelString = getResources().getString(Strings.dialog_status_cancel);

        // The dispatcher is built with code 4 here, while SetSpecialTimeIntervalActivity uses 3.
        dialog.actionHandler = new ActionDispatcher(4, this, dialog);

        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (hasChanges) {
                showExitConfirmDialog();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Save time setting strip
     * <pre>
     * Returns the data to the calling page so that it can refresh its data
     *
     * </pre>
     */
    public static void saveInterval(SetTimeIntervalActivity page) {
        // Get the user-entered message
        String startText = page.startDateText.getText().toString();
        // Only the start date is required. The end text is stored even when empty, and count is
        // set only for a non-empty end, so an empty end never reaches getDateMillis; size and
        // count hold the getDateMillis values of start and end.
        String endText = page.endDateText.getText().toString();
        if (!TextUtils.isEmpty(startText)) {
            DateEntry data = new DateEntry();
            data.name = startText;
            data.date = endText;
            data.size = getDateMillis(startText);
            if (!TextUtils.isEmpty(endText)) {
                data.count = getDateMillis(endText);
            }
            Intent intent = new Intent();
            intent.putExtra("data", data);
            intent.putExtra("position", page.position);
            page.setResult(RESULT_OK, intent);
            page.finish();
        } else {
            Toast.makeText(page.getContext(), StringResources.settings_please_input_start_time, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Splits on "/" and parses up to three parts as year, month and day, then packs them with
     * BaseBarcodeWriter.packDate. Missing parts stay 0, so "5/7" gives year 5, month 7 and day 0.
     * A non-numeric or empty part, including a fully empty string, which splits into one empty
     * part, throws NumberFormatException.
     */
    public static int getDateMillis(String date) {
        String[] st = date.split("/");
        int year = 0;
        int month = 0;
        int day = 0;
        if (st.length > 0) year = Integer.parseInt(st[0]);
        if (st.length > 1) month = Integer.parseInt(st[1]);
        if (st.length > 2) day = Integer.parseInt(st[2]);
        return BaseBarcodeWriter.packDate(year, month, day);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.tv_start_date) {
            showSelectDate(this, startDateText.getText().toString(), new TimeIntervalCallback(this, 0));

        } else if (id == IdRes.tv_end_date) {
            showSelectDate(this, endDateText.getText().toString(), new TimeIntervalCallback(this, 1));
        } else if (id == IdRes.iv_delete_end_date) {
            // hasChanges is set only when there was text to clear, so clearing an already empty
            // end date leaves back navigation without the prompt.
            if (endDateText.getText().length() > 0) {
                hasChanges = true;
            }
            if (null != endDateText) {
                endDateText.setText("");
            }
        }
    }


    /**
     * Select the date
     */
    public static void showSelectDate(Context context, String date, MessageCallback with) {
        // Current time
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based; month stays 0-based as an index into months, and 1 is added
        // where a 1-based month is needed.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Year menu
        String[] years = new String[5];
        // The year wheel lists the current year and the four before it, newest first: with current
        // year Y, the entries are Y, Y-1, ..., Y-4.
        for (int i = 0; i < 5; i++) {
            years[i] = String.valueOf(year - i);
        }

        // Month menu
        String[] months = new String[]{
                "01", "02", "03", "04", "05", "06", "07", "08",
                "09", "10", "11", "12"};

        // Set default time
        int yearIndex = 0;
        // A null or empty date, or one without exactly three parts, keeps year index 0 and today's
        // month and day.
        if (!TextUtils.isEmpty(date)) {
            String[] st = date.split("/");
            // Only a full three-part date seeds the wheels, and the current month and day are the
            // fallback. The parsed year selects its wheel entry when listed, else index 0.
            if (st.length == 3) {
                // Example: a year part equal to Y-2 sets yearIndex 2 and year Y-2. A year outside
                // the five listed keeps index 0 and the current year, while month and day still
                // come from the text.
                for (int i = 0; i < years.length; i++) {
                    if (years[i].equals(st[0])) {
                        yearIndex = i;
                        year = year - i;
                    }
                }
                // The month text is 1-based and the fallback month+1 keeps that form; subtracting
                // 1 turns "03" into index 2, which selects "03" in months. A parsed 0 is left as
                // 0.
                month = AppHelper.parseInt(st[1], month + 1);
                if (month > 0) {
                    month = month - 1;
                }
                // An unparsable day falls back to today's day.
                day = AppHelper.parseInt(st[2], day);
            }
        }

        // Day menu
        int totalDay = DateFormatter.getDaysInMonth(year, month + 1); // This for the quantity of days (month 2, 28 days)
        // The day count follows the seeded year and 1-based month. Days 1 to 9 go through
        // StringUtils.prefixWith with "0", and days 10 and up use String.valueOf.
        String[] days = new String[totalDay];
        for (int i = 1; i <= totalDay; i++) {
            if (i < 10) {
                days[i - 1] = StringUtils.prefixWith(i, "0");
            } else {
                days[i - 1] = String.valueOf(i);
            }
        }
        // Default day, kept within the days of the month
        day = day > totalDay ? totalDay : day;

        int bgColor = BaseApplication.getSettingItemsController().theme.themeColor;
        int title = StringResources.select_date;
        // result starts as the selected year, month and day strings. The same array is handed to
        // the wheel listeners and to PickerConfirmListener, so they share the current selection.
        // Example: day 31 seeded into a 30-day month was clamped to 30, so days[29] gives "30".
        String[] result = new String[]{years[yearIndex], months[month], days[day - 1]};

        // — Start setting the pop-up window
        View dateView = LayoutInflater.from(context).inflate(Layout2.layout_datetime, null, false);
        TextView timeTitleText = dateView.findViewById(Id.dialog_title);
        RelativeLayout titleLayout = dateView.findViewById(Id.ll_title_layout);
        titleLayout.setBackgroundColor(bgColor);
        WheelView yearWheel = dateView.findViewById(Id.wv_year);
        WheelView monthWheel = dateView.findViewById(Id.wv_month);
        WheelView dayWheel = dateView.findViewById(Id.wv_day);
        Button confirmBtn = dateView.findViewById(Id.dialog_bottom_btn_accept);
        Button cancelBtn = dateView.findViewById(Id.dialog_bottom_btn_reject);
        timeTitleText.setText(title);
        confirmBtn.setText(Strings.dialog_status_confirm);
        cancelBtn.setText(Strings.dialog_status_cancel);

        // Each wheel takes a 0-based start index: yearIndex, month and day - 1.
        yearWheel.setItems(yearIndex, Arrays.asList(years));
        monthWheel.setItems(month, Arrays.asList(months));
        dayWheel.setItems(day - 1, Arrays.asList(days));

        yearWheel.setOnItemSelectedListener(new StringArraySetter(result, 4));
        // Only the month wheel's listener also receives dayWheel, built with result and 1; the
        // year and day wheels use StringArraySetter with 4 and 5.
        monthWheel.setOnItemSelectedListener(new DaysWheelListener(result, dayWheel, 1));
        dayWheel.setOnItemSelectedListener(new StringArraySetter(result, 5));
        // — Pop-up window setting completed

        // Inject custom View to create a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dateView);
        AlertDialog dialog = builder.create();

        // Button actions
        confirmBtn.setOnClickListener(new PickerConfirmListener(with, result, dialog, 1));
        // Confirm gets the callback, result, the dialog and 1; cancel gets the callback, the
        // dialog and 5. Both are wired after create() because each listener takes the dialog.
        cancelBtn.setOnClickListener(new DismissClickListener(with, dialog, 5));

        // Show the Dialog
        dialog.show();
        // The dialog width is set after show().
        AppHelper.setDialogWidth(dialog);
    }

}
