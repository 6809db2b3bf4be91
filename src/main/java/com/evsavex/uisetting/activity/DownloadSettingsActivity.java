/*
 * Registers a task with the shared TaskScheduler when the screen opens, then shows the device's
 * WiFi address, or a red error if registration did not return a positive id. onDestroy removes
 * that task again. initData needs toolbar and wifiAddressView to be found by initView first.
 * initListener tints the toolbar and loading indicator with the saved theme color.
 */
package com.evsavex.uisetting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsavex.avi.AVLoadingIndicatorView;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;

import java.util.Objects;

import app.order.IdRes;
import app.order.LayoutRes;

import app.res.Id;
import app.res.Strings;

import app.prefs.StringResources;

import app.dialog.TaskScheduler;

import app.cache3.ViewHelper;

import messaging.MessageListener;

public class DownloadSettingsActivity extends BaseActivity {
    public View topView;
    public Toolbar toolbar;
    public CoordinatorLayout rootLayout;
    public TextView wifiAddressView;
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Id returned by createTask: 0 means no task is registered, and a positive value is a task
     * that onDestroy must remove.
     */
    public int downloadTaskId = 0;

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // Fails at once with NullPointerException if the toolbar did not become the action bar,
        // instead of failing on the setTitle call.
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setTitle(StringResources.activity_import_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        startDownloadService(wifiAddressView);
    }

    @Override
    public final void initListener() {
        int mainColor = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(mainColor);
        loadingIndicator.setIndicatorColor(mainColor);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(mainColor), rootLayout);
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        wifiAddressView = findViewById(IdRes.activity_download_setting_wifi_address);
        loadingIndicator = findViewById(IdRes.activity_download_setting_avloading);
        rootLayout = findViewById(IdRes.download_settings_root_layout);
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_download_settings;
    }

    /**
     * Remove the download task if one was registered
     */
    @Override
    public final void onDestroy() {
        // Hides the loading indicator before the base class tears the activity down.
        gone(loadingIndicator);
        super.onDestroy();
        // Only a positive id was registered. Resetting it to 0 makes any later pass skip the
        // removal.
        if (downloadTaskId > 0) {
            TaskScheduler.getInstance().remove(downloadTaskId);
            downloadTaskId = 0;
        }
    }

    @Override
    public void onMyBackPressed() {
        // The back key and the home arrow both report RESULT_OK, so the caller gets the same
        // result either way.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        // Returns true for every item, so each one counts as handled and super is never called.
        return true;
    }

    /**
     * Register the download task and display the WiFi address,
     * or an error when the registration fails
     *
     * @param wifiAddressView WiFi address display
     */
    private void startDownloadService(TextView wifiAddressView) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        MessageListener listener = new MessageListener();
        listener.enabled = false;
        // A positive id means success. Zero or a negative value takes the error branch below.
        downloadTaskId = scheduler.createTask(listener, 0, null);
        if (downloadTaskId > 0) {
            String wifiIP = ViewHelper.getWifiIpAddress(BaseApplication.getContext());
            // A null or empty address is turned into "", so the view is blank instead of showing
            // stale text.
            if (TextUtils.isEmpty(wifiIP)) {
                wifiIP = "";
            }
            wifiAddressView.setText(wifiIP);
        } else {
            // Shows the error tip in red, so failure looks different from a blank address.
            wifiAddressView.setText(Strings.tips_error);
            wifiAddressView.setTextColor(Color.RED);
        }
    }
}
