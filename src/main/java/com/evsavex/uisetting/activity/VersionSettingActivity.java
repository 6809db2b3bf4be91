/*
 * Screen for choosing one of three server addresses and a spinner position, which offers to save
 * when the user leaves after changing the server. initView fills the view fields that initData and
 * initListener depend on. initData checks the radio button and spinner entry matching the stored
 * settings and then attaches listeners. initListener paints the toolbar and radio buttons in the
 * theme color. Both back paths, the system back and the toolbar home button, compare
 * originalServerIndex with currentServerIndex before choosing between a confirm dialog and finish.
 */
package com.evsavex.uisetting.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppItemSelectedListener;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import app.order.IdRes;
import app.order.LayoutRes;

import app.setting.listeners.VersionSettingCallback;
import app.setting.listeners.RadioGroupCheckedListener;

import app.res.Id;
import app.res.Strings;

import app.prefs.StringResources;

public class VersionSettingActivity extends BaseActivity {

    /**
     * Value of currentServerIndex before initData reads the stored server.
     */
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout rootLayout;
    public View topView;
    public RadioGroup serverGroup;
    public Spinner backgroundSpinner;
    public Toolbar toolbar;
    /**
     * Only read and cleared in this class: when the two indices match it is forced to false, so
     * the save prompt appears only for a different server.
     */
    public boolean changed = false;
    public int currentServerIndex = DEFAULT_INDEX;
    public int originalServerIndex;
    public int themeColor;

    /**
     * Index order matches the radio buttons: 0 is rb_server_1, 1 is rb_server_2 and 2 is
     * rb_server_3.
     */
    public final String[] serverUrls = new String[]{"https://server-one.example", "http://server-two.example", "http://server-three.example"};

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(StringResources.activity_version_setting_title);
        }

        // Exact string comparison against serverUrls. Any stored value equal to neither of the
        // first two entries, including an unrecognised one, lands on the third button and index 2.
        String server = BaseApplication.getSettingItemsController().settings.serverUrl;
        if (server.equals(serverUrls[0])) {
            serverGroup.check(IdRes.rb_server_1);
            originalServerIndex = 0;
            currentServerIndex = 0;
        } else if (server.equals(serverUrls[1])) {
            serverGroup.check(IdRes.rb_server_2);
            originalServerIndex = 1;
            currentServerIndex = 1;
        } else {
            serverGroup.check(IdRes.rb_server_3);
            originalServerIndex = 2;
            currentServerIndex = 2;
        }

        // Attached after check(...) so the initial selection is not reported to the listener.
        serverGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(this, 2));

        int order = BaseApplication.getSettingItemsController().settings.bannerHeight;
        // A stored value of 3 or more is ignored and the spinner keeps its default row.
        if (order < 3) {
            backgroundSpinner.setSelection(order);
        }

        backgroundSpinner.setOnItemSelectedListener(new AppItemSelectedListener(this, 2));
    }

    @Override
    public final void initListener() {
        // Read once here; the value is reused later as the color of the back-press confirm
        // dialogs.
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(themeColor);

        RadioButton rb1 = (RadioButton) findViewById(IdRes.rb_server_1);
        RadioButton rb2 = (RadioButton) findViewById(IdRes.rb_server_2);
        RadioButton rb3 = (RadioButton) findViewById(IdRes.rb_server_3);

        rb1.setButtonTintList(AppHelper.checkedColors(themeColor));
        rb2.setButtonTintList(AppHelper.checkedColors(themeColor));
        rb3.setButtonTintList(AppHelper.checkedColors(themeColor));

        //设置沉侵式
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);

    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        serverGroup = findViewById(IdRes.rg_server);
        rootLayout = findViewById(IdRes.version_settings_root_layout);
        backgroundSpinner = findViewById(IdRes.sp_background_upgrade);
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_version_setting;
    }

    @Override
    public void onMyBackPressed() {
        // Example: entering with index 1, switching to 2 and back to 1 clears changed, so the
        // activity finishes without asking.
        if (originalServerIndex == currentServerIndex) {
            changed = false;
        }

        if (changed) {
            // Passes 1 to the callback, while the toolbar home path passes 0.
            AppHelper.showConfirmDialog(getContext(), themeColor, Strings.tips_title, StringResources.tips_whether_to_save, Strings.dialog_status_confirm,
                    Strings.dialog_status_cancel, new VersionSettingCallback(this, 1));
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (originalServerIndex == currentServerIndex) {
                changed = false;
            }

            if (changed) {
                AppHelper.showConfirmDialog(getContext(), themeColor, Strings.tips_title, StringResources.tips_whether_to_save, Strings.dialog_status_confirm,
                        Strings.dialog_status_cancel, new VersionSettingCallback(this, 0));
            } else {
                finish();
            }
        }
        // Returns true for every item and never calls super, so the base class sees no menu
        // events.
        return true;
    }

}
