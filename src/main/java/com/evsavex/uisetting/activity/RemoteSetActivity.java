/*
 * Runs a remote parameter download. initData turns LogManager off and builds a RemoteUploader from
 * the config, device id and server URL. It then starts the uploader's connectTask on TaskManager.
 * onModelResult shows failures with modelKey 0 in the shimmer area. Other keys end loading and, by
 * resultCode, either show the terminal id or raise TaskScheduler messages with a ring and a tip.
 * onDestroy sets LogManager.enabled from config.vibrate, cancels every future the uploader holds,
 * removes its pending runnable and drops all references.
 */
package com.evsavex.uisetting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.listener.ModelResultListener;

import com.evsavex.avi.AVLoadingIndicatorView;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.concurrent.FutureTask;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;

import app.res.Id;
import app.res.Strings;

import app.upload.RemoteUploader;

import app.prefs.StringResources;

import app.config.AppConfig;

import log.LogManager;

import barcode.BarcodeFormats;

import app.dialog.TaskScheduler;

import app.task3.TaskManager;

import schedule.ScheduledTaskPool;

import app.tasks2.UiTaskRunner;

public class RemoteSetActivity extends BaseActivity implements ModelResultListener {
    public static final int HTTP_RSP_SET_MIN_LEN = 5;

    public View topView;
    public TextView shimmerText;
    public TextView addressText;
    public AVLoadingIndicatorView loadingIndicator;
    public AVLoadingIndicatorView activityIndicator;
    public Toolbar toolbar;
    public CoordinatorLayout rootLayout;
    public LinearLayout shimmerLayout;

    /**
     * Whether templates were enabled at start; cases 2 and 3 compare it with the value after
     * download.
     */
    public boolean initialValue = false;
    /**
     * Owns the connect, download, retry and timer futures plus a handler runnable, all released in
     * onDestroy.
     */
    public RemoteUploader downloadTask;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_remote_set;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(StringResources.setting_remote_set);
        }

        AppConfig appConfig = BaseApplication.getSettingItemsController().settings;

        // 初始化数据: 取消日志发送
        LogUtils.log("rmt s");
        // Logging stays off for this screen's lifetime; onDestroy sets it again from
        // appConfig.vibrate.
        LogManager.enabled = false;

        // A null device id becomes an empty string, so RemoteUploader always gets a non-null
        // terminal id.
        String terminalId = DeviceInfo.getDeviceId();
        if (terminalId == null) {
            terminalId = "";
        }
        if (appConfig != null) {
            initialValue = appConfig.isTemplateEnabled();
            String remoteServerUrl = appConfig.serverUrl;
            downloadTask = new RemoteUploader(this, appConfig, terminalId, remoteServerUrl);
            // When execute returns no future, the connect task reference is dropped, since nothing
            // will run it.
            if ((downloadTask.connectFuture = TaskManager.getInstance().execute(downloadTask.connectTask, downloadTask)) == null) {
                downloadTask.connectTask = null;
            }
        } else {
            // Without a config no task starts and the error shows in red, yet the loading
            // indicator below is still shown.
            addressText.setText(Strings.tips_error);
            addressText.setTextColor(Color.RED);
        }
        visible(shimmerLayout);
        visible(loadingIndicator);
        loadingIndicator.show();
    }

    @Override
    public final void initView() {
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        addressText = findViewById(IdRes.activity_remote_set_wifi_address);
        shimmerText = findViewById(IdRes.activity_remote_set_shimmertext);
        shimmerLayout = findViewById(IdRes.ll_shimmer);
        loadingIndicator = findViewById(IdRes.reloading);
        activityIndicator = findViewById(IdRes.activity_remote_set_avloading);
        rootLayout = findViewById(IdRes.remote_root_layout);
    }

    @Override
    public final void initListener() {
        int i = BaseApplication.getSettingItemsController().theme.themeColor;
        toolbar.setBackgroundColor(i);
        loadingIndicator.setIndicatorColor(i);
        activityIndicator.setIndicatorColor(i);
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(i), rootLayout);
    }

    @Override
    public void onMyBackPressed() {
        // Back returns RESULT_OK, the same result as the toolbar's up button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_version, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == IdRes.item_setting) {
            // Opens version settings on top of this screen without finishing it.
            Intent intent = new Intent(getContext(), VersionSettingActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onModelResult(int modelKey, boolean success, int resultCode, Object resultData, String resultMsg) {
        // modelKey 0 only reports failures, with the loading indicator kept visible; a success on
        // key 0 is ignored. It returns before the hiding below.
        if (modelKey == 0) {
            if (!success) {
                visible(shimmerLayout);
                visible(loadingIndicator);
                loadingIndicator.show();
                if (resultMsg != null) {
                    shimmerText.setText(resultMsg);
                } else {
                    shimmerText.setText(resultCode);
                }
                shimmerText.setTextColor(Color.RED);
            }
            return;
        }
        // Any other modelKey ends the loading display, whether it succeeded or not.
        gone(shimmerLayout);
        gone(loadingIndicator);
        loadingIndicator.hide();
        if (success) {
            switch (resultCode) {
                case 0:
                    // For resultCode 0, resultMsg holds the terminal id shown in blue.
                    String terminalText = BarcodeFormats.concat("Terminal id: ", resultMsg);
                    addressText.setText(terminalText);
                    addressText.setTextColor(Color.BLUE);
                    break;
                case 1:
                    AppHelper.playRing(0, 2, -1);
                    TaskScheduler.getInstance().sendMessage(null, 527,
                            3, 0);
                    AppHelper.showTip(StringResources.setting_remote_set,
                            StringResources.tips_params_downloaded, 0, 5);
                    break;
                case 2:
                case 3:
                    AppHelper.playRing(0, 2, -1);
                    // Picks status 5 when the template setting changed during the download and 4
                    // when it did not. For example, true at start and false now gives 5.
                    int status = initialValue != BaseApplication.getSettingItemsController().settings.isTemplateEnabled() ? 5 : 4;
                    TaskScheduler.getInstance().sendMessage(null, 527,
                            status, 0);
                    AppHelper.showTip(StringResources.setting_remote_set,
                            StringResources.tips_xml_downloaded, 0, 5);
                    break;
                case 4:
                    // resultCode 4 only posts message 544, with no ring or tip.
                    TaskScheduler.getInstance().sendMessage(null, 544,
                            0, 0);
                    break;
                default:
                    // Any other code plays a different ring and shows a download failure tip, even
                    // though success is true.
                    AppHelper.playRing(0, 1, -1);
                    AppHelper.showTip(Strings.tips_error,
                            StringResources.tips_download_failure, 0, 5);
                    break;
            }
        } else {
            // A failed result shows its message, or resultCode when there is none, in red in place
            // of the address.
            if (resultMsg != null) {
                addressText.setText(resultMsg);
            } else {
                addressText.setText(resultCode);
            }
            addressText.setTextColor(Color.RED);
        }
    }

    @Override
    public final void onDestroy() {
        // Hides the loading views before teardown; loadingIndicator is assumed non-null here.
        gone(shimmerLayout);
        gone(loadingIndicator);
        loadingIndicator.hide();
        AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
        if (appConfig != null) {
            // With no config, logging stays disabled after this screen closes.
            LogManager.enabled = appConfig.vibrate;
        }
        if (downloadTask != null) {
            // Clearing activity first breaks the uploader's link to this screen before its work is
            // cancelled.
            downloadTask.activity = null;
            FutureTask connectFuture = downloadTask.connectFuture;
            if (connectFuture != null) {
                downloadTask.connectFuture = null;
                // Connect and download futures are removed from TaskManager, while retry and timer
                // futures are cancelled in ScheduledTaskPool.
                TaskManager.getInstance().remove2(connectFuture);
            }
            FutureTask downloadFuture = downloadTask.downloadFuture;
            if (downloadFuture != null) {
                downloadTask.downloadFuture = null;
                TaskManager.getInstance().remove2(downloadFuture);
            }
            FutureTask retryFuture = downloadTask.retryFuture;
            if (retryFuture != null) {
                downloadTask.retryFuture = null;
                ScheduledTaskPool.getInstance().cancel(retryFuture);
            }
            FutureTask timerFuture = downloadTask.timerFuture;
            if (timerFuture != null) {
                downloadTask.timerFuture = null;
                ScheduledTaskPool.getInstance().cancel(timerFuture);
            }
            Handler handler = downloadTask.handler;
            if (handler != null) {
                // The pending runnable is removed only when both the handler and the runnable
                // exist.
                UiTaskRunner pendingRunnable = downloadTask.pendingRunnable;
                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                }
            }
            // Drops every reference the uploader holds, so nothing left in it points back to this
            // screen.
            downloadTask.handler = null;
            downloadTask.pendingRunnable = null;
            downloadTask.terminalId = null;
            downloadTask.serverUrl = null;
            downloadTask.config = null;
            downloadTask.connectTask = null;
            downloadTask.fileTask = null;
            downloadTask = null;
        }
        LogUtils.log("rmt e");
        // super.onDestroy runs last here, after all cleanup, unlike the products screen, which
        // calls it first.
        super.onDestroy();
    }

}
