/*
 * Shows an order rendered as HTML in a WebView, with optional accept and reject buttons, and
 * prints it by capturing the WebView as bitmaps and handing them to a background task. getLayoutId
 * reads the print-optimization flag before any WebView exists, initView finds the views, and
 * initData reads the intent extras, resolves the templates and binds HtmlAidlService. loadHtmlFile
 * and loadHtml start background work whose results come back through AutoProcessHtmlListener
 * instances. buildMiviVia fills the template and records a width and zoom that loadHtml applies
 * when it creates the WebView. A failed print attempt relaunches the activity and schedules
 * handler message 1 after 500 ms, giving up once more than 20 retries have been counted, and
 * results are reported through callbackBinder keyed by mainHandleId.
 */
package com.ixrozo.administrator.ordermealapp.subprocess.html;

import app.printing.MultiModeHandler;

import app.measurement.ActionRunnable;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.service.HtmlAidlService;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.evsavex.gcprinter.ServiceConnectionHandler;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;

import app.task3.TaskManager;

import app.crash.LayoutIds;
import app.crash.MenuIds;
import app.crash.ViewIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import app.mivivia.AutoProcessClickListener;
import app.mivivia.AutoProcessHtmlListener;
import app.mivivia.ProcessWorker;
import app.sb.CommandTask;
import app.tasks.BackgroundTask;
import app.task3.ThreadResultListener;
import app.dispatch.ComponentHost;
import app.dialog.TaskScheduler;
import app.model3.ConfigEntry;
import app.printing2.PrintTextUtils;
import app.xml.OrderXml;
import app.cache3.ViewHelper;
import widgetutil.TextMetrics;
import app.notice.DataItem;
import binder.CallbackBinder;
import log.LogManager;

import app.res.Drawable2;
import app.res.Id;
import app.res.Layout2;

import app.prefs.ColorIds;
import app.prefs.StringResources;

import app.dialog3.LoadingDialog;

public class AutoProcessHtmlActivity extends SubUIActivity {

    /**
     * Keys of the intent extras read in initData and getLayoutId; the strings on the right are the
     * extra names a caller must use.
     */
    public static final String THEME_COLOR = "color";
    public static final String SHOW_BUTTON = "showBtn";
    public static final String SHOW_BUTTON_LABELS = "showBtnLabel";
    public static final String WEB_WIDTH_SCALE = "widthScale";//webView对象宽度比例
    public static final String WEB_TEXT_ZOOM = "TextZoom";
    public static final String IS_USE_CUSTOM_WEB = "isUseCustomWeb";
    public static final String IS_WEB_OPTIMIZATION = "isWebOptimization";
    public static final String SCREEN_LIGHT = "screenLight";
    public static final String IS_SUPPORT_HTML_NETWORK_IMAGE = "isNetworkImage";
    public static final String IF_FIRST_PRINT = "firstPrint";
    public static final String IS_SHOW_REPRINT_BTN = "isShowReprintBtn";
    public static final String WEB_ORDER_NUMBER = "orderNumber";
    public static final String WEB_DISPLAY_HTML_TEMPLATE = "displayTemplate";//html模板 显示
    public static final String WEB_PRINT_HTML_TEMPLATE = "printTemplat";//html模板 打印时
    public static final String WEB_HTML_KEYWORD = "htmlKeyword";//html中关键字
    public static final String FILE_PATH = "filePath";
    public static final String WEB_ENABLE_HTML_PRINT_OPTIMIZATION = "enableHtmlPrintOptimization";
    public View topView;
    public LinearLayout bottomLayout;
    public Toolbar toolbar;
    public Button acceptButton;
    public Button rejectButton;
    public LinearLayout dateTimeLayout;
    public LinearLayout reasonLayout;
    public ProgressBar loadingBar;
    /**
     * The running print task from startModel; stopModel cancels it through TaskManager and clears
     * it, and onDestroy calls stopModel.
     */
    public FutureTask modelTask;
    public LinearLayout contentLayout;//打印预览区域
    public PackageWebview webView;
    public PackageWebview tempWebView;
    public String filePath;
    /**
     * True between onResume and onPause or onStop; restartOnForeground captures and prints only
     * while it is true and otherwise relaunches the activity.
     */
    public boolean inForeground = false;
    public boolean isFirstPrint;
    public boolean showReprintButton;
    public boolean useCustomWeb = false;
    public boolean networkImage = false;//是否显示网络图片;
    public boolean webOptimization = false;
    /**
     * Together with reprintPending, decides in onResume whether handler message 2 is scheduled
     * again.
     */
    public boolean printDone = false;
    /**
     * Set by the print menu item when the page is not yet printable and this is not a first print;
     * a loading dialog is shown meanwhile.
     */
    public boolean pendingPrint;//等待打印
    public boolean reprintPending = false;
    public boolean buttonsShown = false;
    public int maxRestarts = 5;
    public boolean printOptimization = false;
    /**
     * Runs on the main looper, so its messages are handled on the UI thread; onDestroy clears its
     * queue and sets it to null.
     */
    public MultiModeHandler handler = new MultiModeHandler(this, Looper.getMainLooper(), 5);
    public DataItem dataItem;
    public LinearLayout printLayout; //用于打印的webview，界面不可见
    /**
     * Bitmaps captured from webView for the current print; cleared and nulled before every new
     * capture and in onDestroy, so old images are not kept.
     */
    public ArrayList printBitmaps = null;//需要打印的bitmap
    public String requestTime = "";
    /**
     * Percentage of the display width used for the WebView when useCustomWeb is set; 100 by
     * default.
     */
    public int widthScale;//打印时的宽度比例
    public int maxHtmlWidth;//打印时html的最大宽度,0代表没设置
    public CallbackBinder callbackBinder;//回调接口
    public String mainHandleId; //任务id
    public int textZoom;
    /**
     * Counts print retries; the retry that pushes it past 20 finishes the activity.
     */
    public int restartCount = 0;
    /**
     * Set by buildMiviVia; when positive, loadHtml uses it as the WebView width unless
     * maxHtmlWidth is set.
     */
    public int htmlWidthPx = 0; //html模板中解析出来的最大宽
    /**
     * Set by buildMiviVia only when a template width was also found; it replaces the text zoom in
     * loadHtml only while maxHtmlWidth is 0.
     */
    public int htmlZoomOverride = 0; //html模板中解析出来的字体大小
    /**
     * Must be true for the print menu item to capture and print; otherwise the tap either waits
     * through pendingPrint or shows a toast.
     */
    public boolean printable = false; //是否可以打印
    // The shown page has loaded; an automatic print that waits for it (pendingAutoPrint) may go
    // on only when autoPrintEnabled.
    public boolean pageFinished = false;
    public boolean pendingAutoPrint = false;
    public boolean autoPrintEnabled = false;
    public boolean backAllowed = false; //是否允许返回
    /**
     * Tracks whether showLoading last showed the dialog; hideLoading clears it, and both back
     * handlers allow leaving while it is set and no template is used.
     */
    public boolean loadingShown = false;
    /**
     * Time of the previous toolbar home tap, 0 before the first; used for the 500 ms double-tap
     * exit.
     */
    public long lastBackPressTime = 0L;
    /**
     * Set before every finish() and in onDestroy; once true, showLoading, hideLoading and
     * loadHtmlFile do nothing.
     */
    public boolean finishing = false;
    public String displayTemplate; //显示时使用的模板
    public String printTemplate;  //打印时使用的模板
    public String htmlKeyword; //用于解析html模板中的数据标识符
    /**
     * True when either template extra is given; loadHtml then builds the WebView with argument 2
     * instead of 3 and turns JavaScript off, and the back handlers stop treating a shown loading
     * dialog as permission to leave.
     */
    public boolean hasDisplayTemplate = false;  //是否存在显示模板
    /**
     * While false, onResume posts ActionRunnable 26 instead of rescheduling a reprint.
     */
    public boolean resumedOnce = false;
    /**
     * Bound in initData and unbound in onDestroy, so the binding lasts for the activity's whole
     * life.
     */
    public ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this, 1);
    /**
     * Applied to the WebView only when loadHtml creates it, so it must be set before that first
     * call.
     */
    public String injectedJs;
    /**
     * Created lazily by showLoading and dropped by hideLoading and onDestroy.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public boolean isHideNavigationBar() {
        return true;
    }

    /**
     * Overrides the base window setup with an empty body, so no window changes are made here.
     */
    @Override
    public final void initWindow() {

    }

    /**
     * 如果app不在前台，则启动app；否则获取webview图像并开始打印
     */
    public static void restartOnForeground(AutoProcessHtmlActivity act) {
        // In the background it counts a retry and relaunches this activity with SINGLE_TOP and
        // CLEAR_TOP, so an instance already in the task is reused. It then replaces any pending
        // message 1 with one due in 500 ms. In the foreground it drops the previous bitmaps and
        // captures the WebView: asynchronously through listener 1 when print optimization is on,
        // otherwise synchronously followed by startPrintModel. Example: restartCount 20 becomes
        // 21, which is above 20, so the activity finishes.
        if (!act.inForeground) {
            act.restartCount++;
            LogManager.write("change to foreground [restart app]");
            Intent intent = new Intent(act.getContext(), AutoProcessHtmlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.getContext().startActivity(intent);

            // Removing first keeps only one retry message queued, however often this runs.
            act.handler.removeMessages(1);
            act.handler.sendEmptyMessageDelayed(1, 500);

            if (act.restartCount > 20) {
                act.finishing = true;
                act.finish();
            }

        } else {
            if (act.printBitmaps != null) { //释放上一次的打印的bitmap
                act.printBitmaps.clear();
                act.printBitmaps = null;
            }
            if (act.printOptimization) {
                act.webView.captureBitmapsAsync(new AutoProcessHtmlListener(act,1));
            } else {
                act.printBitmaps = act.webView.captureBitmaps();// 获取webview的绘制图像
                act.startPrintModel();
            }
        }
    }

    /**
     * 打印获取到的bitmap，失败时重新启动页面并稍后重试
     */
    public final void startPrintModel() {
        // Expects printBitmaps to hold a capture. An empty capture counts as a failed attempt: the
        // activity is relaunched, message 1 is requeued and a retry is counted, finishing once
        // restartCount exceeds 20.
        if (printBitmaps.size() < 1) {
            restartCount++;
            LogManager.write("change to foreground [restart app]");
            Intent intent = new Intent(getContext(), AutoProcessHtmlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 500);
            if (restartCount > 20) {
                finishing = true;
                finish();
            }
            return;
        }
        // startModel returns false only when TaskManager gave no task; this retry requeues message
        // 1 without relaunching the activity.
        if (!startModel(printBitmaps, new AutoProcessHtmlListener(this,2))) {
            restartCount++;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 500);
            if (restartCount > 20) {
                finishing = true;
                finish();
            }
        }
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        // initData relies on the toolbar, buttons and progress bar found here, so these lookups
        // must happen first.
        topView = findViewById(ViewIds.v_top);
        bottomLayout = (LinearLayout) findViewById(ViewIds.html_order_bottom_layout);
        toolbar = (Toolbar) findViewById(ViewIds.toolbar2);
        acceptButton = (Button) findViewById(ViewIds.activity_simple_order_btn_accept);
        rejectButton = (Button) findViewById(ViewIds.activity_simple_order_btn_reject);
        dateTimeLayout = (LinearLayout) findViewById(ViewIds.datetime_layout);
        reasonLayout = (LinearLayout) findViewById(ViewIds.reason_layout);
        contentLayout = (LinearLayout) findViewById(ViewIds.ll_content_webview);//显示webview预览布局
        //移出之前的打印预览视图
        contentLayout.removeAllViews();

        printLayout = (LinearLayout) findViewById(ViewIds.ll_print_webview);
        //移出之前的打印webview
        printLayout.removeAllViews();

        loadingBar = (ProgressBar) findViewById(ViewIds.pb_loading_html);
    }

    @Override
    public final int getLayoutId() {
        // Read here rather than in initData because WebView.enableSlowWholeDocumentDraw only takes
        // effect when called before any WebView is created; it lets a capture draw the whole page,
        // not just the visible part.
        printOptimization = getIntent().getBooleanExtra(WEB_ENABLE_HTML_PRINT_OPTIMIZATION,false);
        if (printOptimization) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return LayoutIds.activity_email_html;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // setSupportActionBar needs the toolbar from initView; the title is the order number
        // extra, or the default order title when that extra is missing or empty.
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        if (getSupportActionBar() != null) {
            String title = intent.getStringExtra(WEB_ORDER_NUMBER); //订单号
            if (TextUtils.isEmpty(title))
                title = getResources().getString(StringResources.activity_simple_order_title);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mainHandleId = intent.getStringExtra("main_handle_id");//任务id
        filePath = intent.getStringExtra(FILE_PATH);//html文件路径
        // Defaults are 100 percent for width and text zoom, and 0 for maxHtmlWidth, which means no
        // limit.
        widthScale = intent.getIntExtra(WEB_WIDTH_SCALE, 100);//webView打印的宽度比例
        textZoom = intent.getIntExtra(WEB_TEXT_ZOOM, 100);//webView文字缩放比例
        maxHtmlWidth = intent.getIntExtra("maxHtmlWidth", 0);//最大html宽度
        useCustomWeb = intent.getBooleanExtra(IS_USE_CUSTOM_WEB, false);//是否使用自定义webView
        webOptimization = intent.getBooleanExtra(IS_WEB_OPTIMIZATION, false);//webView是否开启优化
        networkImage = getIntent().getBooleanExtra(IS_SUPPORT_HTML_NETWORK_IMAGE,false);//是否支持显示网络图片
        displayTemplate = intent.getStringExtra(WEB_DISPLAY_HTML_TEMPLATE);//显示时使用的模板
        printTemplate = intent.getStringExtra(WEB_PRINT_HTML_TEMPLATE);//打印时使用的模板
        htmlKeyword = intent.getStringExtra(WEB_HTML_KEYWORD);//html中关键字
        // A color of 0 means no theme color was passed, so the toolbar and progress bar keep their
        // own colors; the status bar color is still derived from this value below.
        int color = intent.getIntExtra(THEME_COLOR, 0);
        if (color != 0) {
            toolbar.setBackgroundColor(color);//toolBar设置风格色
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            if (loadingBar != null)
                loadingBar.setIndeterminateTintList(colorStateList);
        }
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), bottomLayout);//状态栏设置同一色
        setScreenLight(getIntent().getBooleanExtra(SCREEN_LIGHT, false));

        // Bit 0x8000 selects the sky-blue accept background, and the low two bits pick the
        // buttons: 1 accept, 2 reject, 3 both, 0 none. Example: 0x8003 shows both buttons with
        // accept sky blue; 0x0002 shows only reject.
        int showButtons = intent.getIntExtra(SHOW_BUTTON, 0);//是否显示接受、拒绝按钮
        int bgColorId = showButtons & 0x8000;//按钮背景色（青蓝色）
        int showStyle = showButtons & 0x03;//按钮显示方式（仅接受、仅拒绝、同时显示）

        // Labels come as "accept;reject"; an empty or missing part keeps the button's default
        // text. Example: ";Decline" leaves accept unchanged and sets reject to Decline.
        String labels = intent.getStringExtra(SHOW_BUTTON_LABELS);//按钮文字
        String[] labelArray = null;
        if (labels != null) {
            labelArray = labels.split(";");
        }

        final boolean acceptBtnShow = (showStyle == 1 || showStyle == 3);
        final boolean rejectBtnShow = (showStyle == 2 || showStyle == 3);
        if (acceptBtnShow) {
            if (bgColorId == 0x08000) {
                acceptButton.setBackgroundColor(getResources().getColor(ColorIds.keySkyBlue));
            }
            acceptButton.setVisibility(View.VISIBLE);
            if (labelArray != null && labelArray.length > 0) {
                String label = labelArray[0];//接收按钮文字
                if (label.length() > 0) {
                    acceptButton.setText(label);
                }
            }
            buttonsShown = true;
        } else {
            acceptButton.setVisibility(View.GONE);
        }
        if (rejectBtnShow) {
            rejectButton.setVisibility(View.VISIBLE);
            if (labelArray != null && labelArray.length > 1) {
                String label = labelArray[1];//拒绝按钮文字
                if (label.length() > 0) {
                    rejectButton.setText(label);
                }
            }
            buttonsShown = true;
        } else {
            rejectButton.setVisibility(View.GONE);
        }
        isFirstPrint = getIntent().getBooleanExtra(IF_FIRST_PRINT, false);
        showReprintButton = getIntent().getBooleanExtra(IS_SHOW_REPRINT_BTN, false);
        // Rebuilds the menu so that onPrepareOptionsMenu sees the showReprintButton value just
        // read.
        invalidateOptionsMenu();
        // When only one template extra is given, it stands for both. Then, if exactly one of the
        // two files exists on disk, both paths point to it; example: display a.html missing and
        // print b.html present gives b.html for both. If neither or both exist, the paths stay as
        // given.
        if (!TextUtils.isEmpty(displayTemplate) || !TextUtils.isEmpty(printTemplate)) {
            hasDisplayTemplate = true;
            if (TextUtils.isEmpty(printTemplate)) {
                printTemplate = displayTemplate;
            }
            if (TextUtils.isEmpty(displayTemplate)) {
                displayTemplate = printTemplate;
            }
            File file1 = new File(displayTemplate);
            File file2 = new File(printTemplate);
            if (file1.exists() && !file2.exists()) {   //用一个表示另外一个
                printTemplate = displayTemplate;
            } else if (!file1.exists() && file2.exists()) {
                displayTemplate = printTemplate;
            }
        }

        // Both buttons share one listener class, told apart by the argument 0 for accept and 1 for
        // reject.
        acceptButton.setOnClickListener(new AutoProcessClickListener(this,0));
        rejectButton.setOnClickListener(new AutoProcessClickListener(this,1));

        // The binding is made even when the activity finishes just below, which keeps the
        // unconditional unbindService in onDestroy matched.
        bindService(new Intent(this, HtmlAidlService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Without an HTML file path there is nothing to show, so the activity finishes right after
        // setup.
        if (TextUtils.isEmpty(filePath)) {
            finishing = true;
            finish();
        }
    }

    /**
     * Creates and configures the WebView only on the first call. Later calls keep it, reattach the
     * progress listener and run another CommandTask with the given command, reporting to listener
     * 0. Width, optimization and zoom are therefore fixed by the field values at that first call.
     */
    public final void loadHtml(String command) {
        if (webView == null) {
            if (hasDisplayTemplate) {
                webView = new PackageWebview(getApplicationContext(), 2, false);
            } else {
                webView = new PackageWebview(getApplicationContext(), 3, false);

            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            if (injectedJs!=null){
                webView.setInjectedJs(injectedJs);
            }
            LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            boolean webOptimizationTemp = true;
            int zoom = 100;
            // App cache is kept under files/emcache in the app's internal storage.
            String path = getFilesDir().getAbsolutePath() + "/emcache";
            webView.setAppCachePath(path);
            // Width precedence is maxHtmlWidth, then the template width htmlWidthPx, then the
            // default. Custom mode scales the display width, so 1080 px at widthScale 80 gives
            // 864; without a WindowManager, 700 is scaled instead. Only custom mode uses the
            // optimization and text-zoom extras; otherwise optimization stays on, zoom stays 100
            // and the default width is 580.
            if (useCustomWeb) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                double width = 700;
                if (wm != null) {
                    width = wm.getDefaultDisplay().getWidth();
                }
                params.width=((int) (width * (widthScale / 100.00)));
                if (htmlWidthPx > 0) {
                    params.width=(htmlWidthPx);
                }
                if (maxHtmlWidth > 0) {
                    params.width=(maxHtmlWidth);
                }
                webOptimizationTemp = webOptimization;
                zoom = textZoom;
            } else {
                params.width=(580);
                if (htmlWidthPx > 0) {
                    params.width=(htmlWidthPx);
                }
                if (maxHtmlWidth > 0) {
                    params.width=(maxHtmlWidth);
                }
            }
            webView.setLayoutParams(params);
            webView.setOpenOptimization(webOptimizationTemp);

            // A template font size wins over the zoom only when no maximum width is set. Example
            // in custom mode: textZoom 120, htmlZoomOverride 90 and maxHtmlWidth 0 give 90; with
            // maxHtmlWidth 500 it stays 120.
            if (htmlZoomOverride > 0 && maxHtmlWidth == 0) {
                zoom = htmlZoomOverride;
            }
            webView.setTextZoom(zoom);

            webView.setBlockNetworkImage(!networkImage);  //是否显示网络图片
            if (hasDisplayTemplate) {  //使用模板时禁用JS
                webView.getSettings().setJavaScriptEnabled(false);
            }
            // Starts invisible and is not added to a layout in this method.
            webView.setVisibility(View.INVISIBLE);
        }
        // Placed outside the creation block, so every call registers listener 7 again.
        webView.setOnWebViewProgressListener(new AutoProcessHtmlListener(this,7));
        TaskManager.getInstance().execute(new CommandTask(this, command), new AutoProcessHtmlListener(this,0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_simple_order, menu);
        return true;
    }

    @Override
    public void onMyBackPressed() {
        if (!hideLoading()) {
            if (backAllowed || (loadingShown && !hasDisplayTemplate)) {
                super.onMyBackPressed();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // finishing is set first so showLoading and hideLoading ignore any calls during teardown,
        // and stopModel cancels a running print before its bitmap list is cleared.
        finishing = true;
        stopModel();

        // Pending messages 1 and 2 and posted runnables are dropped, so no retry or reprint fires
        // after destruction.
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (printBitmaps != null) {
            printBitmaps.clear();
            printBitmaps = null;
        }
        // Each WebView is detached from its parent before destroy(), because a WebView must leave
        // the view hierarchy before it is destroyed; its listener and client are removed first so
        // no callbacks reach this activity during teardown.
        if (tempWebView != null) {
            ViewParent parent = tempWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tempWebView);
            }
            tempWebView.setOnWebViewProgressListener(null);
            tempWebView.stopLoading();
            tempWebView.getSettings().setJavaScriptEnabled(false);
            tempWebView.clearView();
            tempWebView.removeAllViews();
            tempWebView.setWebViewClient(null);
            tempWebView.clearCache(true);
            tempWebView.clearHistory();
            tempWebView.destroy();
            tempWebView = null;
        }

        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.setOnWebViewProgressListener(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViewsInLayout();
            webView.clearView();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismissAndReset();
            loadingDialog = null;
        }
        // 在页面销毁时发送任务状态
        sendPrintResult(0, null);
        // Status 0 has just been sent, so the callback is unregistered only after the final result
        // has gone out.
        if (callbackBinder != null) {
            callbackBinder.unregisterCallback(mainHandleId);
        }
        callbackBinder = null;
        // Matches the bindService call in initData.
        unbindService(serviceConnection);
        serviceConnection = null;
        dataItem = null;
        if (acceptButton != null) {
            acceptButton.setOnClickListener(null);
            acceptButton = null;
        }
        if (rejectButton != null) {
            rejectButton.setOnClickListener(null);
            rejectButton = null;
        }

        // Assumes initView has run, since these layouts are used here without null checks.
        contentLayout.removeAllViews();
        printLayout.removeAllViews();
        requestTime = null;
        callbackBinder = null;
        mainHandleId = null;
        displayTemplate = null;
        printTemplate = null;
        htmlKeyword = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home exits at once when leaving is allowed; otherwise two taps less than 500 ms
            // apart are needed. Example: taps at 1000 and 1300 ms differ by 300 and exit; taps at
            // 1000 and 1700 differ by 700, show the toast again and restart the window from 1700.
            if (backAllowed || (loadingShown && !hasDisplayTemplate)) {
                finishing = true;
                finish();
            } else {
                if (lastBackPressTime == 0) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(getContext(), "Click the back button twice to exit", Toast.LENGTH_SHORT).show();
                } else {
                    long time = System.currentTimeMillis();
                    long diff = time - lastBackPressTime;
                    lastBackPressTime = time;
                    if (diff > 0 && diff < 500) {
                        finishing = true;
                        finish();
                    } else {
                        Toast.makeText(getContext(), "Click the back button twice to exit", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (itemId == ViewIds.item_print) {
            // Printing needs printable, and a tap while the loading dialog is up is ignored. Old
            // bitmaps are released, then the WebView is captured asynchronously through listener
            // 3, or synchronously and printed through listener 4; an empty capture just hides the
            // dialog.
            if (printable) {
                if (!loadingShown) {
                    showLoading(BaseApplication.getContext().getResources().getString(StringResources.tips_prepare_to_print));
                    if (printBitmaps != null) {  //释放上一次的打印的bitmap
                        printBitmaps.clear();
                        printBitmaps = null;
                    }
                    if (webView != null) {
                        if (printOptimization) {
                            webView.captureBitmapsAsync(new AutoProcessHtmlListener(this,3));
                        } else {
                            printBitmaps = webView.captureBitmaps();// 获取webview的绘制图像
                            if (printBitmaps.size() < 1) {
                                hideLoading();
                            } else {
                                startModel(printBitmaps, new AutoProcessHtmlListener(this,4));
                            }
                        }
                    }

                }
            } else if (!isFirstPrint) {
                // Not yet printable: a reprint is remembered in pendingPrint behind a loading
                // dialog, while a first print only gets a toast.
                pendingPrint = true;
                showLoading(BaseApplication.getContext().getResources().getString(StringResources.tips_load_to_print));
            } else {
                Toast.makeText(getContext(), "Order did not finish loading.", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The print item follows the IS_SHOW_REPRINT_BTN extra, and the details item is always
        // hidden.
        MenuItem item = menu.findItem(ViewIds.item_print);
        item.setVisible(showReprintButton);
        menu.findItem(ViewIds.item_details).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public final void onResume() {
        // The first resume posts ActionRunnable 26 after 50 ms. A later resume with a reprint
        // still pending and not yet done replaces any queued message 2 with one due in 300 ms.
        super.onResume();
        inForeground = true;

        if (!resumedOnce) {
            handler.postDelayed(new ActionRunnable(this, 26), 50);
        } else if (reprintPending && !printDone) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 300);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Either a pause or a stop marks the activity as background, so a print attempt from then
        // on relaunches it instead of capturing.
        inForeground = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        inForeground = false;
    }


    @Override
    public final void onScreenLockChanged(boolean screenLock) {
        if (screenLock) {
            sendPrintResult(6, null);
        }
    }

    /**
     * Sends the status and optional result list to the callback, with mainHandleId parsed to an
     * int and 0 passed as the fallback. Does nothing while callbackBinder is null, as it is after
     * onDestroy; a RemoteException from the other process is logged and swallowed.
     */
    public final void sendPrintResult(int status, ArrayList arrayList) {
        if (callbackBinder != null) {
            try {
                callbackBinder.onTaskResult(arrayList, AppHelper.parseInt(mainHandleId, 0), status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored once the activity is finishing. The dialog is built and given its message only when
     * none exists. hideLoading discards it, so the next call builds a fresh dialog with the new
     * text, while a call with the dialog still present keeps the old text.
     */
    public final void showLoading(String message) {
        if (!finishing) {
            loadingShown = true;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(Layout2.alert_horizontal_loading, Id.tv_alert_h_loading_text, Id.av_alert_h_loading_anim);
                loadingDialog.iconRes = Drawable2.icon_largeloading;
                loadingDialog.build(this);
                loadingDialog.setMessage(message);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Returns true only when a showing dialog was dismissed, which lets onMyBackPressed consume
     * that back press. While finishing it changes nothing and returns false; otherwise
     * loadingShown is cleared even when no dialog was showing.
     */
    public final boolean hideLoading() {
        if (finishing) {
            return false;
        }
        loadingShown = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndReset();
            loadingDialog = null;
            return true;
        }
        return false;
    }


    /**
     * Cancels any earlier print task first, so at most one task started here runs at a time;
     * returns false when TaskManager gives back no task.
     */
    public boolean startModel(ArrayList<Bitmap> images, ThreadResultListener listener) {
        stopModel();
        BackgroundTask backgroundTask = new BackgroundTask(images);
        modelTask = TaskManager.getInstance().execute(backgroundTask, listener);
        return modelTask != null;
    }

    /**
     * After the task is removed, the field is nulled, so repeated calls do nothing.
     */
    public void stopModel() {
        if (modelTask != null) {
            TaskManager.getInstance().remove2(modelTask);
            modelTask = null;
        }
    }

    /**
     * 对字符进行转化
     */
    public int charToInteger(char ch){
        // Converts one digit character, for example '2' to 2, with 0 passed as the fallback; in
        // createElementRow a result of 0 selects the bold 17 sp style.
        return AppHelper.parseInt(String.valueOf(ch), 0);
    }

    /**
     * Reads the HTML template at path command, fills it with order data and returns the DataItem
     * holding the result. file is the order XML: when dataItem is null a new one is built from it,
     * otherwise the given one is reused without reparsing. If file is empty, the template is
     * missing or reading fails, dataItem comes back unchanged. A missing order XML raises
     * FileNotFoundException.
     */
    public static DataItem buildMiviVia(AutoProcessHtmlActivity act, String file, String command, String originCommand, DataItem dataItem) throws FileNotFoundException {
        String html = null;
        if (!TextUtils.isEmpty(file)) {
            if (command != null) {
                File commandFile = new File(command);
                if (commandFile.exists()) {
                    String tempHtml = null;
                    BufferedReader bufferedReader = null;
                    InputStreamReader inputStreamReader = null;
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(commandFile);
                        inputStreamReader = new InputStreamReader(inputStream);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        String str = null;
                        StringBuilder builder = new StringBuilder();
                        // Every line, the last one included, gets a trailing \r\n, whatever line
                        // ending the file used.
                        while ((str = bufferedReader.readLine()) != null) {
                            builder.append(str);
                            builder.append("\r\n");
                        }
                        tempHtml = builder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    html = tempHtml;
                }
            }

            if (html != null) {
                String orderNumber;
                String requestTime;
                String orderHide;
                int callbackType;
                String callbackAddress;
                if (dataItem == null) {
                    dataItem = new DataItem();
                    XMLOrderInfo info = OrderXml.parseOrderInfo(new FileInputStream(new File(file)));
                    // The order number comes from the file path through
                    // AppHelper.getOrderFileInfo, not from the XML; the request time is also
                    // copied to the activity.
                    orderNumber = AppHelper.getOrderFileInfo(0, file);
                    requestTime = info.getRequestTime();
                    orderHide = info.getOrderHide();
                    int requestIndex = info.getRequestIndex();
                    int logoIndex = info.getLogoIndex();
                    String msgId = info.getMsgId();
                    callbackType = info.getCallbackType();
                    callbackAddress = info.getCallbackUrl();
                    dataItem.requestIndex = requestIndex;
                    dataItem.logoIndex = logoIndex;
                    dataItem.msgId = msgId;
                    dataItem.callbackType = callbackType;
                    dataItem.callbackUrl = callbackAddress;
                    dataItem.orderNumber = orderNumber;
                    dataItem.orderHide = orderHide;
                    dataItem.requestTime = requestTime;
                    dataItem.processedHtml = null;
                    act.requestTime = requestTime;
                    // Order elements become name and value pairs, and the keys and values arrays
                    // share their indexes. With no elements, printItems is left unset.
                    ArrayList<ConfigEntry> entries = PrintTextUtils.toPrintItems(TaskScheduler.getInstance().context, info.getElements());
                    if (entries.size() > 0) {
                        String[] keys = new String[entries.size()];
                        String[] values = new String[entries.size()];
                        for (int i = 0; i < entries.size(); i++) {
                            keys[i] = entries.get(i).name;
                            values[i] = entries.get(i).value;
                        }
                        if (entries.size() < 1) {
                            entries = null;
                        }
                        dataItem.printItems = entries;
                        dataItem.itemNames = keys;
                        dataItem.itemValues = values;
                    }
                }
                ComponentHost host = new ComponentHost(26);
                ArrayList<ConfigEntry> order = dataItem.printItems;
                // Items decoded from originCommand are appended after the order's items, so the
                // order fields come first in the list handed to the template. If originCommand is
                // empty or decodes to null, only the order items are used.
                if (!TextUtils.isEmpty(originCommand)) {
                    ArrayList<ConfigEntry> manual = PrintTextUtils.parseEncodedItems(originCommand);
                    if (manual != null) {
                        if (order != null) {
                            manual.addAll(0, order);
                        }
                        order = manual;
                    }
                }

                // processBarcodeTemplate returns the filled template and leaves a maximum width in
                // host.secondary and a font size in host.tertiary, both as strings.
                html = host.processBarcodeTemplate(TaskScheduler.getInstance().context, html, order);

                String maxWidth = (String) host.secondary;
                String fontSize = (String) host.tertiary;

                int width = AppHelper.parseInt(maxWidth, 0);
                int fSize = AppHelper.parseInt(fontSize, 0);

                // A font size is applied only together with a positive width. Example: "384" and
                // "90" set htmlWidthPx to 384 and htmlZoomOverride to 90; a width of 0 leaves both
                // fields untouched.
                if (width > 0) {
                    act.htmlWidthPx = width;
                    if (fSize > 0) {
                        act.htmlZoomOverride = fSize;
                    }
                }

                dataItem.processedHtml = html;
            }

        }
        return dataItem;
    }

/**
 * 创建item布局
 * @param elements
 * **/
public final RelativeLayout createElementRow(XMLOrderInfo.Elements elements) {
    RelativeLayout relativeLayout = new RelativeLayout(com.evsavex.base.BaseApplication.getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    relativeLayout.setLayoutParams(params);
    char[] flagChar = elements.getFont().toCharArray();

    int maxWidth = com.evsavex.base.BaseApplication.width - 20;
    /**
     * 去除前缀，中间，后缀中的标记字符
     * **/
    String prefix = elements.getPrefix().replaceAll("\uf8ff", "");
    // Every U+F8FF marker character is removed from the three parts before they are measured or
    // displayed.
    String center = elements.getValue().replaceAll("\uf8ff", "");
    String suffix = elements.getSuffix().replaceAll("\uf8ff", "");
    TextMetrics textMetrics = new TextMetrics();

    /**
     * 为0时给布局添加内边距（存在分割线时不添加）
     * **/
    int addNum = 0;
    // The prefix text is used as the barcode content; a failure is logged and leaves the row
    // without an image.
    if (elements.getBarcodeType() > 0) { //处理条形码，二维码
        try {
            com.evsavex.base.BaseApplication.getContext();
            Bitmap bitmap = ViewHelper.createBarcodeBitmap(elements.getBarcodeType(), prefix);
            ImageView imageView = new ImageView(com.evsavex.base.BaseApplication.getContext());
            imageView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            imageParams.width = 384;
            imageParams.height = 384;
            imageView.setLayoutParams(imageParams);
            relativeLayout.addView(imageView);
        } catch (Exception ex) {
            LogUtils.log("barcode err0:" + prefix);
            LogUtils.logException(ex, true);
        }
    } else {
    //上一个添加的控件id，用于相对排列
    int anchorId = 0;
    if (!TextUtils.isEmpty(prefix)) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText(prefix);
        textView.setTextLocale(Locale.getDefault());
        RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(currentParams);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(textView.getLayoutParams());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        // When a divider is alone in its row, a divider starting with '-' becomes a 3 px gainsboro
        // bar with 20 px vertical margins, and any other divider character is repeated as text. A
        // divider followed by other text is added with its plain default settings.
        if (StorageUtils.isDividerLine(prefix)) {//判断prefix是否是分割线  如果是需要特殊处理
            addNum++;
            char[] tempArray = prefix.toCharArray();
            if (TextUtils.isEmpty(center) && TextUtils.isEmpty(suffix)) {//如果只有分割线，没有其他字符
                if (tempArray[0] == '-') {//判断分割线是 -----------  
                    params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params1.height = 3;
                    params1.setMargins(0, 20, 0, 20);
                    textView.setLayoutParams(params1);
                    textView.setBackgroundColor(getResources().getColor(ColorIds.gainsboro));
                } else {//判断分割线是这样的：| | | | | | | | | 类型
                    int textSizeSwitch = charToInteger(flagChar[0]);
                    int textSize;
                    switch (textSizeSwitch) {
                        case 1:
                            textSize = 17;
                            break;
                        case 2:
                            textSize = 20;
                            break;
                        case 3:
                            textSize = 25;
                            break;
                        default:
                            textSize = 17;
                            break;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params1.setMargins(0, 20, 0, 20);
                    textView.setLayoutParams(params1);
                    textView.setMaxLines(1);
                    textView.setTextColor(Color.BLACK);
                    StringBuilder prefixBuilder = new StringBuilder(prefix);
                    // A view that has not been laid out yet reports a width of 0, so here the
                    // divider gets 50 more copies of its first character; the one-line limit and
                    // maxWidth keep it within the row.
                    if (textView.getWidth() > maxWidth) {
                        textView.setText(prefixBuilder.toString());
                    }else {
                        for (int i = 0; i < 50; i++) {
                            prefixBuilder.append(tempArray[0]);
                        }
                        textView.setText(prefixBuilder.toString());
                    }
                    textView.setMaxWidth(maxWidth);
                }
            }
            relativeLayout.addView(textView);
        } else {//如果不是分割线
            // Plain prefix text sits at the row's start, and its id and measurement become the
            // reference for the next part.
            params1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params1.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            textView.setLayoutParams(params1);
            textView.setTextColor(Color.BLACK);
            //判断字符大小
            int flag = charToInteger(flagChar[0]);
            int textSize = 0;
            switch (flag) {
                //加粗，默认字体大小
                case 0:
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textSize = 17;
                    break;
                case 1:
                    textSize = 17;
                    break;
                case 2:
                    textSize = 20;
                    break;
                case 3:
                    textSize = 25;
                    break;
                default:
                    textSize = 17;
                    break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            relativeLayout.addView(textView);
        }
        anchorId = textView.getId();
        textMetrics = TextMetrics.measure(textView);
    }




    //center，水平居中
    if (!TextUtils.isEmpty(center)) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText(center);
        textView.setTextLocale(Locale.getDefault());
        RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(currentParams);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(textView.getLayoutParams());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        if (StorageUtils.isDividerLine(center)) {
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = 1;
            params1.setMargins(0, 20, 0, 20);
            textView.setLayoutParams(params1);
            textView.setBackgroundColor(Color.BLACK);
            addNum++;
        } else {
            textView.setTextColor(Color.BLACK);
            int textSizeSwitch = charToInteger(flagChar[1]);
            switch (textSizeSwitch) {
                case 1:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
                case 2:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 3:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    break;
                case 0://加粗
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
                default:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
            }

            //作为整理布局中居中的排版依据
            int tempFlag = textMetrics.width;
            int lineNum = textMetrics.lineCount;
            textMetrics = TextMetrics.measure(textView);
            int currentNum = textMetrics.measuredWidth;
            if (tempFlag > maxWidth) {
                lineNum = lineNum - 1;
                int beforeRemainder = tempFlag - lineNum * maxWidth;
                //这里去要判断前一个字符位置是否对齐
                if (beforeRemainder >= (maxWidth - currentNum) / 2.0) {
                    params1.addRule(RelativeLayout.BELOW, anchorId);
                } else if (flagChar[0] == flagChar[1] && !TextUtils.isEmpty(prefix)) {
                    params1.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
                }
            } else if (tempFlag >= (maxWidth - currentNum) / 2.0) {
                params1.addRule(RelativeLayout.BELOW, anchorId);
            } else if (flagChar[0] == flagChar[1] && !TextUtils.isEmpty(prefix)) {
                params1.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
            }
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setLayoutParams(params1);
        }
        relativeLayout.addView(textView);
        anchorId = textView.getId();
    }

    if (!TextUtils.isEmpty(suffix)) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText(suffix);
        textView.setTextLocale(Locale.getDefault());
        RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(currentParams);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(textView.getLayoutParams());
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        if (StorageUtils.isDividerLine(suffix)) {
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = 1;
            params1.setMargins(0, 20, 0, 20);
            textView.setLayoutParams(params1);
            textView.setBackgroundColor(Color.BLACK);
            addNum++;
        } else {
            textView.setTextColor(Color.BLACK);
            int textSizeSwitch = charToInteger(flagChar[2]);
            switch (textSizeSwitch) {
                case 1:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
                case 2:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 3:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    break;
                case 0://加粗
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
                default:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
            }
            //作为整理布局中居中的排版依据
            int tempFlag = textMetrics.width;
            int lineNum = textMetrics.lineCount;
            textMetrics = TextMetrics.measure(textView);
            int currentNum = textMetrics.measuredWidth;

            if (tempFlag > maxWidth) {
                tempFlag = tempFlag - (lineNum - 1) * maxWidth;
            }
            //放不下时排到上一个控件的下方
            if (!TextUtils.isEmpty(center) && currentNum >= (maxWidth - tempFlag) / 2.0) {
                params1.addRule(RelativeLayout.BELOW, anchorId);
            } else if (!TextUtils.isEmpty(prefix) && currentNum >= maxWidth - tempFlag) {
                params1.addRule(RelativeLayout.BELOW, anchorId);
            } else if (((flagChar[0] == flagChar[2]) && !TextUtils.isEmpty(prefix)) || ((flagChar[1] == flagChar[2] && !TextUtils.isEmpty(center)))) {
                params1.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
            }
            params1.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

            textView.setLayoutParams(params1);
        }
        relativeLayout.addView(textView);
    }
    }

    // Padding is added only to rows that contain no divider.
    if (addNum == 0) {
        relativeLayout.setPadding(10,5,10,5);
    }

    textMetrics.measuredWidth=(0);
    textMetrics.lineCount=(1);
    textMetrics.width=(0);
    return relativeLayout;
}


/**
 * 加载订单
 * @param path   订单文件路径
 * **/
public final void loadHtmlFile(String path, final boolean force) {
    if (!TextUtils.isEmpty(path) && !finishing) {
        File file = new File(path);
        try {
            if (file.exists()) {
                String fileName = file.getName();
                if (fileName.length() >= 2 && "R-".equals(AppHelper.substring(0, 2, fileName))) { //文件名以R-开头时隐藏接收，取消按钮
                    acceptButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                }

                TaskManager.getInstance().execute(new ProcessWorker(this, force, file, 0), new AutoProcessHtmlListener(this,6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}



}
