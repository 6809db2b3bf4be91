/*
 * Activity that shows a page in a WebView set up from intent extras and talks to a bound
 * HtmlAidlService through a numeric handle. getLayoutId may enable whole-document drawing,
 * initView finds the views and applies the theme color from the intent, and initData reads the
 * display settings, starts a startup task, wires the custom button and binds the service. The
 * print menu captures the page into a list, either directly or through an async callback.
 * printOrDismissDialog then hands that list to a print task or closes the loading dialog. Leaving
 * sends the display settings back to the service, and onDestroy notifies the service, unbinds and
 * tears down the WebView.
 */
package com.evsavex.uisetting.subprocess;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppClickListener;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.service.HtmlAidlService;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprinter.ServiceConnectionHandler;
import com.google.android.gms.internal.measurement.AppHelper;

import app.task3.TaskManager;

import java.util.ArrayList;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;

import app.prefs.BatchListener;
import app.prefs.StringResources;

import binder.CallbackBinder;

import webcache.HtmlOrderLoader;

import app.res.Id;

import app.task4.StartupTask;
import app.print.task.AppTask;

import webcache.WebCustomCallbacks;

public class SettingsWebCustomActivity extends SubUIActivity {
    public PackageWebview webView;

    /**
     * mainHandleId is a decimal string from the main_handle_id extra, parsed to an int before each
     * service call.
     */
    public String mainHandleId, injectedJs;

    /**
     * initData overwrites service1Enabled and blockNetworkImage from extras that default to false,
     * so the initial true only holds before initData. printEnabled starts false, and the print
     * menu does nothing until it is set.
     */
    public boolean service1Enabled = true, printEnabled = false, blockNetworkImage = false, printOptimization = false;

    /**
     * zoomPercent and widthPercent are percentages where 100 means unchanged. initView replaces
     * themeColor's red default with the service_param4 value.
     */
    public int zoomPercent = 100, widthPercent = 100, themeColor = Color.RED;

    /**
     * Intent extra key read in getLayoutId.
     */
    public static final String WEB_ENABLE_HTML_PRINT_OPTIMIZATION = "enableHtmlPrintOptimization";

    public LinearLayout loadingLayout, noDataLayout, rootLayout, webContainer, webContentLayout;
    public Button customButton;
    public CallbackBinder htmlService;
    /**
     * Filled by the page capture; null or empty means there is nothing to print.
     */
    public ArrayList htmlList = null;
    public Toolbar toolbar;
    public View topView;
    public AlertDialog loadingDialog;
    public CacheEmailInfo emailInfo = null;
    public HtmlOrderLoader printWorker;
    /**
     * Final, so bindService and unbindService always receive the same connection object.
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this, 6);


    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.setting_custom_web);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        mainHandleId = intent.getStringExtra("main_handle_id");

        service1Enabled = intent.getBooleanExtra("service_param1", false);
        zoomPercent = AppHelper.parseInt(intent.getStringExtra("service_param2"), 100);
        widthPercent = AppHelper.parseInt(intent.getStringExtra("service_param3"), 100);
        blockNetworkImage = intent.getBooleanExtra("service_param5", false);

        setScreenLight(true);

        TaskManager.getInstance()
                .execute(new StartupTask(12), new WebCustomCallbacks(this));

        customButton.setOnClickListener(new AppClickListener(this, 21));

        Intent serviceIntent = new Intent(this, HtmlAidlService.class);
        // BIND_AUTO_CREATE creates the service if needed. htmlService stays null until set
        // elsewhere, and every service call here checks it, so calls made before then are dropped.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public final void initWindow() {

    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        rootLayout = findViewById(IdRes.ll_root);
        topView = findViewById(Id.v_top);
        toolbar = findViewById(Id.toolbar2);
        webContainer = findViewById(IdRes.ll_show_wv);
        customButton = findViewById(IdRes.btn_custom);
        loadingLayout = findViewById(IdRes.ll_loading_layout);
        noDataLayout = findViewById(IdRes.ll_no_data_layout);
        webContentLayout = findViewById(IdRes.web_content_layout);

        // Read from a string extra; the toolbar, the root background and the progress tint below
        // all use this value.
        themeColor = AppHelper.parseInt(getIntent().getStringExtra("service_param4"), 0);

        toolbar.setBackgroundColor(themeColor);

        ProgressBar progress = findViewById(IdRes.loading_anim);

        rootLayout.setBackgroundColor(themeColor);
        ColorStateList colorStateList = ColorStateList.valueOf(themeColor);

        // The layout may not contain loading_anim, hence the null check.
        if (progress != null) {
            progress.setIndeterminateTintList(colorStateList);
        }

        clearFitsSystemWindows(toolbar, rootLayout);
        // 适配
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor),
                webContentLayout);
    }

    @Override
    public final int getLayoutId() {
        Intent intent = getIntent();
        // WebView.enableSlowWholeDocumentDraw must run before any WebView is created in the
        // process. It makes the WebView draw the whole page instead of only the visible part,
        // which is why it is read and applied here.
        printOptimization = intent.getBooleanExtra(WEB_ENABLE_HTML_PRINT_OPTIMIZATION, false);
        //在需要优化的代码的某一个地方调用enableSlowWholeDocumentDraw()，加长渲染的持续时间
        if (printOptimization)
            WebView.enableSlowWholeDocumentDraw();

        return LayoutRes.activity_settings_web_custom;
    }

    @Override
    public final void onScreenLockChanged(boolean state) {
        // Only the true state is forwarded, as action 6 with no values.
        if (state) {
            dispatchToService(6, null);
        }
    }

    // 缓存参数
    public final void sendCacheParams() {
        // The order is fixed: enabled flag, zoom percent, width percent, each as a string, for
        // example ["true", "100", "100"].
        ArrayList<String> cacheParams = new ArrayList<>();
        cacheParams.add(String.valueOf(service1Enabled));
        cacheParams.add(String.valueOf(zoomPercent));
        cacheParams.add(String.valueOf(widthPercent));

        if (htmlService != null) {
            int handleId = Integer.parseInt(mainHandleId);
            BatchListener remote = htmlService.listener;
            // Returns quietly when the remote listener has not been set yet.
            if (remote == null) {
                return;
            }
            try {
                // Sent with the handle id and code 1; any exception is printed and swallowed.
                remote.removeItems(cacheParams, handleId, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Action codes used in this class are 0 on destroy and 6 on screen lock; values may be null.
     */
    public final void dispatchToService(int action, ArrayList<String> values) {
        if (htmlService != null) {
            try {
                htmlService.onTaskResult(values, Integer.parseInt(mainHandleId), action);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 有内容时打印，htmlList为空时消除dialog
    public final void printOrDismissDialog() {
        // Example: a capture holding 3 items starts AppTask 10 and leaves the dialog open; a null
        // or empty list closes the dialog right away.
        if (htmlList != null && htmlList.size() >= 1) {
            AppTask task = new AppTask(this, 10);
            TaskManager.getInstance().execute(task, null);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The item added here acts only when a WebView exists and printEnabled is true.
        getMenuInflater().inflate(MenuRes.menu_print, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final void onDestroy() {
        if (htmlList != null) {
            htmlList.clear();
            htmlList = null;
        }
        super.onDestroy();
        // 停止循环任务
        if (printWorker != null) printWorker.cancelled = true;

        // 告知服务端
        dispatchToService(0, null);

        // Placed after dispatchToService(0) because that call needs htmlService, which is cleared
        // next.
        if (htmlService != null) {
            htmlService.unregisterCallback(mainHandleId);

        }
        htmlService = null;
        // Runs even if the connection never delivered the service, pairing with bindService in
        // initData.
        unbindService(serviceConnection);

        if (webView != null) {
            // Detached from its parent first so the view hierarchy no longer holds the WebView
            // when it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // 停止加载
            webView.stopLoading();

            webView.getSettings().setJavaScriptEnabled(false);

            webView.removeAllViewsInLayout();
            webView.removeAllViews();

            // 移除监听
            webView.setWebViewClient(null);

            // 销毁前清除cache
            webView.clearCache(true);
            // destroy must come last, and the field is nulled so nothing touches the destroyed
            // WebView.
            webView.clearHistory();
            // 销毁Webview
            webView.destroy();
            webView = null;
        }

        emailInfo = null;
    }

    @Override
    public void onMyBackPressed() {
        // The parameters are sent after the base back handling, within the same call even if that
        // call finishes the activity.
        super.onMyBackPressed();
        sendCacheParams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Home sends the parameters, then finishes; the print branch needs both a WebView and
            // printEnabled.
            sendCacheParams();
            finish();
        } else if (itemId == IdRes.menu_print && webView != null && printEnabled) {
            // The loading dialog is made non-cancelable so the user cannot dismiss it while the
            // capture runs.
            View view = LayoutInflater.from(this).inflate(LayoutRes.dialog_loading, null, false);

            // 打印
            TextView sending = view.findViewById(IdRes.loadding_text);
            sending.setText(StringResources.tips_prepare_to_print);
            visible(sending);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setCancelable(false);
            loadingDialog = builder.create();

            loadingDialog.setCanceledOnTouchOutside(false);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
                AppHelper.setDialogWidth(loadingDialog);
            }

            // Any earlier capture is dropped so an old list is never printed.
            if (htmlList != null) {
                htmlList.clear();
                htmlList = null;
            }

            if (webView != null) {

                // With printOptimization the capture runs async and WebCustomCallbacks receives
                // the result. Otherwise captureBitmaps returns the list directly and the
                // print-or-dismiss step runs at once.
                if (printOptimization) {
                    webView.captureBitmapsAsync(new WebCustomCallbacks(this));
                } else {
                    htmlList = webView.captureBitmaps();
                    printOrDismissDialog();
                }
            }
        }

        // super still runs for every item, including home after finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Width is a percent of the screen width, and the height fills the parent. Example: percent 80
     * on a 1080-pixel display gives 0.8 × 1080 = 864. Without a WindowManager the width defaults
     * to 700, giving 560. The int cast truncates, so 33 on 1000 gives 330.
     */
    public static LinearLayout.LayoutParams buildWidthParams(SettingsWebCustomActivity activity, int percent) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int screenWidth = 700;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }

        lp.width = (int) ((double) percent / 100 * screenWidth);

        return lp;
    }

    /**
     * Creates the WebView only on the first call and makes it the sole child of webContainer.
     * Every call then reapplies text zoom, optimization and layout params, so calling it again
     * changes those without rebuilding the view.
     */
    public static void setupWebView(SettingsWebCustomActivity activity, LinearLayout.LayoutParams lp, boolean openOptimization, int percent) {
        if (activity.webView == null) {
            // Built on the application context rather than on the activity.
            activity.webView = new PackageWebview(activity.getApplicationContext(), -1, true);

            activity.webView.setVerticalScrollBarEnabled(false);
            activity.webView.setHorizontalScrollBarEnabled(false);

            if (activity.injectedJs != null) {
                activity.webView.setInjectedJs(activity.injectedJs);
            }

            activity.webView.setBlockNetworkImage(!activity.blockNetworkImage);

            // The container is emptied first so this WebView is its only child.
            activity.webContainer.removeAllViews();
            activity.webContainer.addView(activity.webView);

            activity.webView.setOnWebViewProgressListener(new WebCustomCallbacks(activity));
        }

        activity.webView.setTextZoom(percent);
        activity.webView.setOpenOptimization(openOptimization);
        activity.webView.setLayoutParams(lp);
    }
}
