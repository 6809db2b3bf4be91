package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gcdialog.base.BaseActivity;

import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.listeners.LoginJsBridge;
import app.prefs.ColorIds;
import app.prefs.StringResources;
import app.setting.listeners.CallbackDispatcher;

/**
 * Hosts the account registration page in a WebView with a JavaScript bridge, in the server
 * process like the other web pages. Closing this screen ends that process.
 */
public class RegisterAccountActivity extends BaseActivity {

    public static final int defaultFlag = 0;

    public View topView;
    public LinearLayout rootLayout;
    public Toolbar toolbar;
    public LinearLayout webLayout;
    public PackageWebview webView;
    public ProgressBar loadingProgressBar;
    public LinearLayout loadingLayout;
    public ProgressBar registerProgressBar;

    @Override
    public final void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.register);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 创建一个 webView
        webView = new PackageWebview(BaseApplication.getContext(), -1, true);
        // 设置参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        // 保存 android 端通信的方法
        webView.addJavascriptInterface(new LoginJsBridge(this), "gc");

        webView.setOpenOptimization(false);

        // 不阻塞网络图片的加载
        webView.setBlockNetworkImage(false);

        WebSettings webSettings = webView.getSettings();

        // 允许执行JavaScript
        webSettings.setJavaScriptEnabled(true);
        // UTF-8格式加载网页
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Replaces the whole default user agent string with this fixed value.
        webSettings.setUserAgentString("User-Agent:Android");
        // 允许 js 自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问数据库
        webSettings.setDatabaseEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);

        // 支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 设置 布局的宽度如何渲染
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);// 启用 DOM 存储

        webSettings.setLoadWithOverviewMode(true);

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 允许 https 页面混用 http 的图片等被动内容，http 脚本不予加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 监听 load 事件
        webView.setOnWebViewProgressListener(new CallbackDispatcher(this, 15));

        // 添加该 webView
        webLayout.addView(webView);// 将 webView 添加到 布局上
        // Loads only after the bridge, settings, listener and layout are in place, so the page can
        // use them from its first script.
        webView.loadUrl("https://panel.food-portal.example/#/register?is_device=true");
    }

    @Override
    public final void initView() {
        topView = findViewById(ViewIds.v_top);
        rootLayout = findViewById(ViewIds.ll_root_layout);
        toolbar = findViewById(ViewIds.toolbar2);
        webLayout = findViewById(ViewIds.ll_web);
        loadingLayout = findViewById(ViewIds.ll_loading_Layout);
        loadingProgressBar = findViewById(ViewIds.pb_loading);
        registerProgressBar = findViewById(ViewIds.pb_load_register_web);
    }

    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_register_account;
    }

    @Override
    public final void initListener() {
        // 获取主题色
        Intent intent = getIntent();
        // Falls back to orange when no actionBarColor extra is passed.
        int color = intent.getIntExtra("actionBarColor", getResources().getColor(ColorIds.orange));

        // 设置背景色
        toolbar.setBackgroundColor(color);
        rootLayout.setBackgroundColor(color);

        // 设置进度条颜色
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        loadingProgressBar.setIndeterminateTintList(colorStateList);
        loadingProgressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);

        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), rootLayout);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The parent's removeAllViews drops every child of that parent, not only the web view.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
            try {
                webView.stopLoading();
                webView.clearDisappearingChildren();
                webView.removeAllViewsInLayout();
                //清除webview加载内容
                webView.clearView();
                //移除webview的子控件
                webView.removeAllViews();
                //清除缓存
                webView.clearCache(true);
                //清除历史记录
                webView.clearHistory();
                //清除表单数据
                webView.clearFormData();
                //清除查找结果
                webView.clearMatches();
                //销毁 webView 并置空
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 移除所有布局
        if (webLayout != null) {
            webLayout.removeAllViews();
            webLayout = null;
        }
        // Ends the whole server process, not just this screen, so every other activity and service
        // of that process stops as well. A recreation (e.g. rotation) keeps it for the new screen.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing leads to onDestroy, so the home button also exits the server process.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
