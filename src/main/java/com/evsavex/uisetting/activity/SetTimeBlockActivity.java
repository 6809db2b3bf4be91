/*
 * Shows a start and an end time for a block under a title chosen by the caller, and hands taps on
 * either time and on the confirm button to TimeBlockClickListener with modes 0, 1 and 2. The three
 * KEY_ constants name the Intent extras that initData reads, and initData uses the views that
 * initView assigns.
 */
package com.evsavex.uisetting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;

import app.order.IdRes;
import app.order.LayoutRes;

import app.setting.listeners.TimeBlockClickListener;

import app.module.DateFormatter;

import app.res.Id;

/**
 * Activity where you set the start and end time of a block
 */
public class SetTimeBlockActivity extends BaseActivity {

    public View topView;
    public Toolbar toolbar;
    public LinearLayout rootLayout;
    public TextView startText;
    public TextView endText;
    public Button confirmButton;

    /**
     * Title
     */
    public static final String KEY_TITLE = "title";

    /**
     * Start time
     */
    public static final String KEY_START_TIME = "startTime";

    /**
     * End time
     */
    public static final String KEY_END_TIME = "endTime";


    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_set_time_block;
    }


    /**
     * The title, start and end come from extras named by the KEY_ constants; an absent start or
     * end extra is null and is passed to DateFormatter.formatClockTime as is.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        if (getSupportActionBar() != null) {
            String title = intent.getStringExtra(KEY_TITLE);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String startTime = null;
        String endTime = null;
        // The "00:00" defaults apply only when getIntent() returns null.
        if (null != intent) {
            startTime = intent.getStringExtra(KEY_START_TIME);
            endTime = intent.getStringExtra(KEY_END_TIME);
        } else {
            startTime = "00:00";
            endTime = "00:00";
        }
        startText.setText(DateFormatter.formatClockTime(startTime));
        endText.setText(DateFormatter.formatClockTime(endTime));
        // Each listener receives this activity and a mode: 0 for the start text, 1 for the end
        // text and 2 for confirm.
        startText.setOnClickListener(new TimeBlockClickListener(this, 0));
        endText.setOnClickListener(new TimeBlockClickListener(this, 1));
        confirmButton.setOnClickListener(new TimeBlockClickListener(this, 2));
    }


    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        startText = findViewById(IdRes.tv_start);
        endText = findViewById(IdRes.tv_end);
        confirmButton = findViewById(IdRes.btn_confirm);
        rootLayout = findViewById(IdRes.set_time_root_layout);
    }


    @Override
    public final void initListener() {
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);
    }


    /**
     * Always reports the item as handled without calling super; only home acts, and it finishes
     * without a save prompt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
