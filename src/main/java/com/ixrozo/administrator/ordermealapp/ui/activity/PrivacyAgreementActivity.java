/*
 * Shows the privacy policy in a WebView that is built in code on the application context and added
 * to the layout's frame. initData titles the toolbar, attaches the WebView and its progress
 * listener, and posts a UiTaskRunner to run on the WebView's message queue. initListener colors
 * the toolbar and loading spinner with the saved theme color and adjusts the system bar insets.
 * onDestroy clears the WebView, detaches it and destroys it.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gcdialog.base.BaseActivity;

import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.prefs.StringResources;
import app.setting.listeners.CallbackDispatcher;
import app.tasks2.UiTaskRunner;

public class PrivacyAgreementActivity extends BaseActivity {
    public PackageWebview webView;

    public Toolbar toolbar;
    public FrameLayout webViewLayout;
    public LinearLayout loadingLayout;
    public ProgressBar loadingProgressBar;
    public View topView;
    public LinearLayout rootLayout;

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.nav_privacy_policy);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // It is built on the application context rather than the activity, so it does not
        // reference this activity directly.
        webView = new PackageWebview(getApplicationContext(), -1, true);
        webViewLayout.addView(webView);
        // Page load progress is forwarded to a CallbackDispatcher bound to this activity with
        // selector 14.
        webView.setOnWebViewProgressListener(new CallbackDispatcher(this, 14));
        Runnable runnable = new UiTaskRunner(this, 11);
        // Posting defers the runner until the WebView has been added above and the current setup
        // pass has returned.
        webView.post(runnable);
    }

    @Override
    public final void initView() {
        topView = findViewById(ViewIds.v_top);
        toolbar = findViewById(ViewIds.toolbar2);
        webViewLayout = findViewById(ViewIds.fl_webview_Layout);
        loadingLayout = findViewById(ViewIds.ll_loading_Layout);
        loadingProgressBar = findViewById(ViewIds.pb_loading);
        rootLayout = findViewById(ViewIds.privacy_root_layout);
    }

    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_privacy_agreement;
    }

    @Override
    public final void initListener() {
        // 获取保存的主题色
        int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;

        // 设置背景色
        toolbar.setBackgroundColor(themeColor);

        // 设置进度条颜色
        ColorStateList colorStateList = ColorStateList.valueOf(themeColor);
        loadingProgressBar.setIndeterminateTintList(colorStateList);
        // SRC_ATOP tints only the spinner's drawn pixels, so its transparent areas stay clear.
        loadingProgressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);

        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor), rootLayout);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The check covers destruction before initData has created the WebView.
        if (webView != null) {
            webView.clearHistory();// 清除浏览历史记录
            webView.clearCache(true);// 清除缓存
            // The WebView is removed from its parent before destroy(), as WebView requires.
            webViewLayout.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // After finishing on the home button, the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
