/*
 * Sets up a themed screen with a toolbar, a radio group of three type buttons (week, deviating
 * days, holidays) and a view pager below them. initView must run before initData and initListener,
 * because both use the widgets it assigns. The first onResume posts a start-up task through the
 * radio group.
 */
package com.evsavex.uisetting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.view.CustomViewPager;
import com.evsavex.gcdialog.base.BaseActivity;

import color.ColorUtil;

import app.order.IdRes;
import app.order.LayoutRes;

import app.tasks2.UiTaskRunner;

import app.settings.ui.OptionPageAdapter;

import app.res.Id;

import app.prefs.StringResources;

import app.cache3.ViewHelper;

/**
 * 自定义时间设置
 */
public class SetHolidayTimeActivity extends BaseActivity {

    public static final int defaultIndex = 0;
    public OptionPageAdapter pagerAdapter;
    public CustomViewPager viewPager;
    public RadioButton weekRadio;
    public RadioGroup typeGroup;
    public RadioButton deviatingDaysRadio;
    public RadioButton holidaysRadio;

    public LinearLayout layout;

    public View topView;
    public Toolbar toolbar;
    /**
     * Makes the start-up task in onResume run only once for this activity instance.
     */
    public boolean initialized;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_set_holiday_time;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // The toolbar comes from initView; the title is set only when an action bar is present.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.settings_custom_time);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initialized = false;
    }

    @Override
    public final void initListener() {

        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);
        layout.setBackgroundColor(themeColor);
        // 类型按钮
        int btnSelectedColor = ColorUtil.blendColor(themeColor, 0.3f, Color.WHITE);
        holidaysRadio.setBackground(ViewHelper.createStrokedSelector(themeColor, btnSelectedColor, 0, 0));
        deviatingDaysRadio.setBackground(ViewHelper.createStrokedSelector(themeColor, btnSelectedColor, 0, 0));
        weekRadio.setBackground(ViewHelper.createStrokedSelector(themeColor, btnSelectedColor, 0, 0));
        // 内容背景
        int selectedColor = ColorUtil.blendColor(themeColor, 0.8f, Color.WHITE);
        viewPager.setBackgroundColor(selectedColor);
        //Android 15
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor),viewPager);
    }

    @Override
    public final void initView() {
        // 状态栏
        topView = findViewById(Id.v_top);
        // Toolbar
        toolbar = findViewById(Id.toolbar2);
        layout = findViewById(IdRes.ll_layout);

        //类型
        typeGroup = findViewById(IdRes.rg_type);
        //调课
        deviatingDaysRadio = findViewById(IdRes.rb_deviating_days);

        //假期
        holidaysRadio = findViewById(IdRes.rb_holidays);

        //内容
        viewPager = findViewById(IdRes.vp_fragment);

        //周次
        weekRadio = findViewById(IdRes.rb_week);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow closes the screen, and the item is still passed to super.
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            // UiTaskRunner is queued through typeGroup's handler and runs after onResume returns;
            // the flag stops later resumes from posting it again.
            typeGroup.post(new UiTaskRunner(this, 5));
        }
    }
}
