/*
 * Edits one special time entry, a date plus a start and an end time, and returns it to the
 * launching fragment as a SortableTitle result. startActivity packs an optional existing entry and
 * its list position into the Intent. initView binds the views, initData fills them from that entry
 * or with defaults, and initListener applies the theme colour. Taps on the three fields open date
 * or time pickers whose SpecialTimeIntervalCallback receives this activity and a mode number, and
 * the confirm button runs saveSpecialTime, which finishes with RESULT_OK. Back and the toolbar
 * home button both go through the hasChanges check.
 */
package com.evsavex.uisetting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.BaseBarcodeWriter;

import app.order.IdRes;
import app.order.LayoutRes;

import app.ui.dispatch.ActionDispatcher;

import app.setting.listeners.SpecialTimeIntervalCallback;

import app.cache3.ViewHelper;

import app.res.Id;
import app.res.Strings;

import app.prefs.ColorIds;
import app.prefs.StringResources;

import app.dialog3.CustomAlertDialog;

import app.model4.SortableTitle;

/**
 * Activity where you set a specific date, start and end time
 */
public class SetSpecialTimeIntervalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hour and minute used for a time picker when the current field text has no colon-separated
     * pair.
     */
    public static final int DEFAULT_VALUE = 0;
    public View topView;
    public Toolbar toolbar;
    public LinearLayout rootLayout;
    /**
     * Date
     */
    public TextView dateText;

    /**
     * Start time
     */
    public TextView startTimeText;

    /**
     * End time
     */
    public TextView endTimeText;

    /**
     * Confirm button
     */
    public Button confirmButton;

    /**
     * Whether the content has been changed
     */
    public boolean hasChanges = false;
    /**
     * List position from the launch Intent, -1 when the extra is absent; values of 0 or more
     * switch the title to the edit text, and the value is returned unchanged with the result.
     */
    public int position;


    /**
     * A null timeInfo leaves the "data" extra out, so initData shows defaults; position is stored
     * in every case.
     */
    public static void startActivity(Fragment fragment, SortableTitle timeInfo, int position, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SetSpecialTimeIntervalActivity.class);
        if (null != timeInfo) {
            intent.putExtra("data", timeInfo);
        }
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode, null);
    }


    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_set_deviating_time_interval;
    }


    /**
     * Reads views that initView assigns, so initView must have run before this.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.settings_add_deviating_time);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Starts unchanged, so back and home finish directly until something sets hasChanges.
        hasChanges = false;

        SortableTitle data = (SortableTitle) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);

        if (position >= 0) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(StringResources.settings_edit_deviating_time);
            }
        }

        // With no entry, the date shows today as yyyy/MM/dd with English digits and both times
        // show "00:00"; with an entry, each null field shows empty text, which saveSpecialTime
        // later rejects.
        if (null == data) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            String currentDate = format.format(new Date());
            dateText.setText(currentDate);
            startTimeText.setText("00:00");
            endTimeText.setText("00:00");
        } else {
            if (null != data.title) {
                dateText.setText(data.title);
            } else {
                dateText.setText("");
            }
            if (null != data.subtitle) {
                startTimeText.setText(data.subtitle);
            } else {
                startTimeText.setText("");
            }
            if (null != data.path) {
                endTimeText.setText(data.path);
            } else {
                endTimeText.setText("");
            }
        }

        confirmButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }


    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        dateText = findViewById(IdRes.tv_date);
        startTimeText = findViewById(IdRes.tv_start);
        endTimeText = findViewById(IdRes.tv_end);
        confirmButton = findViewById(IdRes.btn_confirm);
        rootLayout = findViewById(IdRes.special_time_root_layout);
    }


    @Override
    public final void initListener() {
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        int color = getResources().getColor(ColorIds.lightGray);
        dateText.setBackground(ViewHelper.createStrokedSelector(Color.WHITE, color, color, 5));
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);
    }


    @Override
    public void onMyBackPressed() {
        // When hasChanges is true, the save prompt is shown instead of finishing.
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

        dialog.actionHandler = new ActionDispatcher(3, this, dialog);

        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here and the item is still passed to super, whose return value is used.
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
    public final void saveSpecialTime() {
        // Get the user-entered message
        String date = dateText.getText().toString();
        // All three texts must be non-empty, otherwise a toast shows and the activity stays open.
        // The texts are stored as shown and also converted: height and count come from
        // BaseBarcodeWriter.parseMinutes on the start and end, and width comes from
        // SetTimeIntervalActivity.getDateMillis on the date.
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            SortableTitle data = new SortableTitle();
            data.title = date;
            data.subtitle = startTime;
            data.path = endTime;
            data.height = BaseBarcodeWriter.parseMinutes(startTime);
            data.count = BaseBarcodeWriter.parseMinutes(endTime);
            // getDateMillis runs Integer.parseInt on each slash-separated part, so a non-numeric
            // date part throws NumberFormatException here.
            data.width = SetTimeIntervalActivity.getDateMillis(date);
            Intent intent = new Intent();
            intent.putExtra("data", data);
            intent.putExtra("position", position);
            // The result carries the new entry under "data" and the launch position under
            // "position".
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Date and time cannot be empty", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_confirm) {
            saveSpecialTime();
        } else if (id == IdRes.tv_date) {//date
            // The date wheel dialog is seeded with the current date text; callback mode 0 is used
            // for the date field.
            SetTimeIntervalActivity.showSelectDate(this, dateText.getText().toString(), new SpecialTimeIntervalCallback(this, 0));
        } else if (id == IdRes.tv_start) {//start
            // Example: "08:30" splits into "08" and "30", giving hour 8 and minute 30. Text
            // without a colon splits into one part and leaves both at DEFAULT_VALUE, and
            // AppHelper.parseInt gets 0 as the fallback for each part.
            int hour = DEFAULT_VALUE;
            int minute = DEFAULT_VALUE;
            String time = startTimeText.getText().toString();
            String[] st = time.split(":");
            if (st.length > 1) {
                hour = AppHelper.parseInt(st[0], 0);
                minute = AppHelper.parseInt(st[1], 0);
            }
            // Callback mode 1 is used here for the start field and 2 below for the end field.
            SpecialTimeIntervalCallback listener = new SpecialTimeIntervalCallback(this, 1);
            AppHelper.showTimeDialog(this, BaseApplication.getSettingItemsController().theme.themeColor, StringResources.settings_select_time, hour, minute, listener);
        } else if (id == IdRes.tv_end) {//end
            int hour = DEFAULT_VALUE;
            int minute = DEFAULT_VALUE;
            String time = endTimeText.getText().toString();
            String[] et = time.split(":");
            if (et.length > 1) {
                hour = AppHelper.parseInt(et[0], 0);
                minute = AppHelper.parseInt(et[1], 0);
            }
            SpecialTimeIntervalCallback listener = new SpecialTimeIntervalCallback(this, 2);
            AppHelper.showTimeDialog(this, BaseApplication.getSettingItemsController().theme.themeColor, StringResources.settings_select_time, hour, minute, listener);
        }
    }
}
