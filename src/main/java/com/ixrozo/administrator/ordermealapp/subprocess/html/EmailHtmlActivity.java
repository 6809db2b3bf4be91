/*
 * Shows an order HTML file with optional accept and reject buttons, prints it through an offscreen
 * PackageWebview and reports results to a bound print service. initData reads the Intent extras,
 * resolves the display and print template paths and binds HtmlAidlService, finishing at once when
 * no file path came. loadHtmlFile and loadHtml hand the file to ProcessWorker tasks on
 * TaskManager. buildMiviVia merges an XML order into a template and may set pageWidth and
 * pageZoom, which loadHtml reads only when it first builds printWebView. Printing captures bitmaps
 * from printWebView and submits them through startModel, and onDestroy sets finishing before
 * releasing views, tasks and the service.
 */
package com.ixrozo.administrator.ordermealapp.subprocess.html;

import app.cache3.ViewHelper;
import app.crash.LayoutIds;
import app.crash.MenuIds;
import app.crash.ViewIds;
import app.dialog.TaskScheduler;
import app.dialog3.LoadingDialog;
import app.dispatch.ComponentHost;
import app.measurement.ActionRunnable;
import app.notice.DataItem;
import app.mivivia.EmailHtmlListener;
import app.mivivia.OrderSendClickListener;
import app.mivivia.ProcessWorker;
import app.prefs.ColorIds;
import app.prefs.StringResources;
import app.printing.MultiModeHandler;
import app.printing2.PrintTextUtils;
import app.model3.ConfigEntry;
import app.res.Drawable2;
import app.res.Id;
import app.res.Layout2;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.tasks.BackgroundTask;
import app.xml.OrderXml;
import widgetutil.TextMetrics;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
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

import binder.CallbackBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.FutureTask;

/**
 * Nearly all state is public and mutable, and the handler, listeners, runnables and workers below
 * are each constructed with this activity as their first argument.
 */
@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class EmailHtmlActivity extends SubUIActivity {

    // Keys of the Intent extras read in getLayoutId and initData; a missing extra falls back to
    // the default given at each read, for example 100 for widthScale and TextZoom and 0 for
    // maxHtmlWidth.
    public final static String FILE_PATH = "filePath";
    // The shown page has loaded; an automatic print that waits for it (pendingAutoPrint) may go
    // on only when autoPrintEnabled.
    public boolean pageFinished = false;
    public boolean pendingAutoPrint = false;
    public boolean autoPrintEnabled = false;
    public final static String IF_FIRST_PRINT = "firstPrint";
    public final static String IS_SHOW_REPRINT_BTN = "isShowReprintBtn";
    public final static String THEME_COLOR = "color";
    // Read as a bit set: the low two bits choose the buttons (0 none, 1 accept only, 2 reject
    // only, 3 both), and bit 0x8000 gives the accept button the sky-blue color when no STEP_COLOR
    // is passed.
    public final static String SHOW_BUTTON = "showBtn";
    // Semicolon-separated labels: the first part replaces the accept text and the second the
    // reject text, and an empty part keeps the layout's label.
    public final static String SHOW_BUTTON_LABELS = "showBtnLabel";
    // Background color for the accept button; -1 means unset, so opaque white, which is also -1 as
    // an int, can't be passed.
    public final static String STEP_COLOR = "stepColor";
    public final static String WEB_ORDER_NUMBER = "orderNumber";
    public final static String WEB_DISPLAY_HTML_TEMPLATE = "displayTemplate";
    public final static String WEB_PRINT_HTML_TEMPLATE = "printTemplat";
    public final static String WEB_HTML_KEYWORD = "htmlKeyword";
    public final static String WEB_ENABLE_HTML_PRINT_OPTIMIZATION = "enableHtmlPrintOptimization";
    public final static String WEB_WIDTH_SCALE = "widthScale";
    public final static String WEB_TEXT_ZOOM = "TextZoom";
    public final static String MAX_HTML_WIDTH = "maxHtmlWidth";
    public final static String IS_USE_CUSTOM_WEB = "isUseCustomWeb";
    public final static String IS_WEB_OPTIMIZATION = "isWebOptimization";
    public final static String IS_SUPPORT_HTML_NETWORK_IMAGE = "isNetworkImage";
    public final static String SCREEN_LIGHT = "screenLight";

    // Set true in onResume and false in onPause and onStop.
    public boolean resumed = false;
    //printer
    public ServiceConnectionHandler serviceConnection;
    // notifyPrintResult skips the report while this is null, and onDestroy unregisters
    // mainHandleId from it before clearing it.
    public CallbackBinder printService;
    // Goes through AppHelper.parseInt with 0 as the fallback in every result report, and is the
    // key used to unregister the callback in onDestroy.
    public String mainHandleId;
    //MODEL TASK
    public FutureTask modelTask;
    /**
     * identify info
     */
    public String filePath;
    /**
     * web display
     */
    public int widthScale;
    // Text zoom percent applied by loadHtml when useCustomWeb is set; without it loadHtml uses
    // 100, and a positive pageZoom replaces either value while maxHtmlWidth is 0.
    public int textZoom;
    // Fixed print width in pixels; any positive value wins over both the scaled screen width and
    // pageWidth in loadHtml.
    public int maxHtmlWidth;
    public boolean useCustomWeb = false;
    public boolean networkImage = false;
    public boolean webOptimization = false;

    public View topView;
    public LinearLayout bottomLayout;
    public Toolbar toolbar;
    public Button acceptButton;
    public Button rejectButton;
    public LinearLayout datetimeLayout;
    public LinearLayout reasonLayout;
    public ProgressBar loadingBar;
    public LinearLayout contentWebViewLayout;
    public LinearLayout printWebViewLayout;

    public boolean modelStarted = false;
    // When a start is pending but modelStarted is still false, each later onResume reschedules
    // uiHandler message 2.
    public boolean pendingModelStart = false;
    public boolean showButtons = false;
    public int maxRetries = 5;
    public PackageWebview mainWebView;
    public PackageWebview printWebView;
    public boolean htmlPrintOptimization = false;
    // Bitmaps captured from printWebView for the current print; it is dropped before each new
    // capture and in onDestroy, and must be non-null when retryStartModel runs.
    public ArrayList printDataList = null;
    public LoadingDialog loadingDialog;
    public DataItem orderInfo;

    public String orderRequestTime = "";
    // Counts failed starts in retryStartModel; once it passes 20 the screen finishes.
    public int retryCount = 0;
    // pageWidth and pageZoom come from buildMiviVia's processed template values; 0 means none,
    // leaving loadHtml's other width and zoom rules in force.
    public int pageWidth = 0;
    public int pageZoom = 0;
    // Gates the reprint menu item: while false a tap either records printRequested or shows a
    // toast, depending on firstPrint.
    public boolean printReady = false;

    public String displayTemplatePath;
    public String printTemplatePath;
    public String htmlKeyword;

    // When true, back and the home arrow close the screen at once instead of needing a double
    // press.
    public boolean allowBack = false;
    // True from showLoadingDialog until dismissLoading; it decides together with templateMode
    // whether back closes the screen directly.
    public boolean loadingShown = false;
    // 0 means no earlier home-arrow tap; otherwise the time in milliseconds of the previous tap.
    public long lastBackPressTime = 0;
    // Set just before each finish and first in onDestroy; once true, showLoadingDialog,
    // dismissLoading and loadHtmlFile do nothing.
    public boolean finishing = false;
    // Set when either template path extra is given; it picks the PackageWebview mode, turns
    // JavaScript off for printing and makes back always need dismissal or a double press.
    public boolean templateMode = false;
    // Bound to the main looper; retryStartModel posts message 1 and onResume message 2 on it, and
    // onDestroy clears and nulls it.
    public MultiModeHandler uiHandler = new MultiModeHandler(this, Looper.getMainLooper(), 6);
    public boolean isFirst = false;
    public boolean printRequested;
    public boolean firstPrint;
    public boolean showReprintButton;

    public String injectedJs;

    public EmailHtmlActivity() {
        // Created here so the same connection object can be bound in initData and unbound in
        // onDestroy.
        serviceConnection = new ServiceConnectionHandler(this, 2);
    }

    @Override
    public boolean isHideNavigationBar() {
        return true;
    }

    @Override
    public final void initWindow() {

    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        // Both web view containers are emptied here so they hold only the views this screen adds
        // later.
        topView = findViewById(ViewIds.v_top);
        bottomLayout = findViewById(ViewIds.html_order_bottom_layout);
        toolbar = findViewById(ViewIds.toolbar2);
        acceptButton = findViewById(ViewIds.activity_simple_order_btn_accept);
        rejectButton = findViewById(ViewIds.activity_simple_order_btn_reject);
        datetimeLayout = findViewById(ViewIds.datetime_layout);
        reasonLayout = findViewById(ViewIds.reason_layout);
        contentWebViewLayout = findViewById(ViewIds.ll_content_webview);
        contentWebViewLayout.removeAllViews();
        printWebViewLayout = findViewById(ViewIds.ll_print_webview);
        printWebViewLayout.removeAllViews();
        loadingBar = findViewById(ViewIds.pb_loading_html);
    }

    @Override
    public final int getLayoutId() {
        // WebView.enableSlowWholeDocumentDraw only takes effect when called before any WebView is
        // created in the process, so the flag is read here, ahead of any PackageWebview built by
        // loadHtml.
        htmlPrintOptimization = getIntent().getBooleanExtra(WEB_ENABLE_HTML_PRINT_OPTIMIZATION, false);
        if (htmlPrintOptimization) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return LayoutIds.activity_email_html;
    }

    @Override
    public final void onScreenLockChanged(boolean active) {
        // Reports result code 6 to the print service whenever the lock state becomes active, and
        // nothing when it becomes inactive.
        if (active) {
            notifyPrintResult(6, null);
        }
    }

    @Override
    public final void initData(Bundle arg0) {
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        if (getSupportActionBar() != null) {
            String title = intent.getStringExtra(WEB_ORDER_NUMBER);
            // Falls back to the built-in title when the order number extra is missing or empty.
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(StringResources.activity_simple_order_title);
            }
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mainHandleId = intent.getStringExtra("main_handle_id");
        filePath = intent.getStringExtra(FILE_PATH);
        widthScale = intent.getIntExtra(WEB_WIDTH_SCALE, 100);
        textZoom = intent.getIntExtra(WEB_TEXT_ZOOM, 100);
        maxHtmlWidth = intent.getIntExtra(MAX_HTML_WIDTH, 0);
        //定制
        useCustomWeb = intent.getBooleanExtra(IS_USE_CUSTOM_WEB, false);
        webOptimization = intent.getBooleanExtra(IS_WEB_OPTIMIZATION, false);
        networkImage = getIntent().getBooleanExtra(IS_SUPPORT_HTML_NETWORK_IMAGE, false);
        displayTemplatePath = intent.getStringExtra(WEB_DISPLAY_HTML_TEMPLATE);
        printTemplatePath = intent.getStringExtra(WEB_PRINT_HTML_TEMPLATE);
        htmlKeyword = intent.getStringExtra(WEB_HTML_KEYWORD);
        //toolbar titlebar color
        int color = intent.getIntExtra(THEME_COLOR, 0);
        // 0 is the default and means no theme color, so the toolbar and progress bar keep their
        // layout colors.
        if (color != 0) {
            toolbar.setBackgroundColor(color);
            ColorStateList list = ColorStateList.valueOf(color);
            if (loadingBar != null) {
                loadingBar.setIndeterminateTintList(list);
            }
        }
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(color), bottomLayout);
        //屏幕常亮
        setScreenLight(getIntent().getBooleanExtra(SCREEN_LIGHT, false));
        //支持两个按钮
        int showBtn = intent.getIntExtra(SHOW_BUTTON, 0);
        // For example showBtn 0x8001 sets setDefaultColor and then shows only the accept button,
        // tinted sky blue unless STEP_COLOR holds another color.
        int defaultFlag = showBtn & 0x8000;
        boolean setDefaultColor = false;
        switch (defaultFlag) {
            case 0x8000:
                setDefaultColor = true;
                break;
        }
        // Only the low two bits are switched on, so higher flags such as 0x8000 never change which
        // buttons show.
        switch (showBtn & 3) {
            case 0:
                //都不显示
                acceptButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                break;
            case 1:
                //显示确认
                int stepColor = intent.getIntExtra(STEP_COLOR, -1);
                if (stepColor != -1) {
                    //自定义颜色
                    acceptButton.setBackgroundColor(stepColor);
                } else if (setDefaultColor) {
                    //默认按钮颜色
                    acceptButton.setBackgroundColor(getResources().getColor(ColorIds.keySkyBlue));
                }
                acceptButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.GONE);
                //自定义按钮标签
                String[] split = null;
                String btnLabels = intent.getStringExtra(SHOW_BUTTON_LABELS);
                if (btnLabels != null) {
                    // String.split drops trailing empty parts, so "Yes;" yields one part; an empty
                    // first part, as in ";No", keeps the accept button's own text.
                    split = btnLabels.split(";");
                }
                if (split != null && split.length > 0) {
                    if (split[0].length() > 0) {
                        acceptButton.setText(split[0]);
                    }
                }
                showButtons = true;
                break;
            case 2:
                //显示拒绝
                acceptButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.VISIBLE);
                //自定义按钮标签
                String[] split2 = null;
                String btnLabels2 = intent.getStringExtra(SHOW_BUTTON_LABELS);
                if (btnLabels2 != null) {
                    split2 = btnLabels2.split(";");
                }
                // The reject label is the second part, so a value with no semicolon leaves the
                // reject text unchanged.
                if (split2 != null && split2.length > 1) {
                    if (split2[1].length() > 0) {
                        rejectButton.setText(split2[1]);
                    }
                }
                showButtons = true;
                break;
            case 3:
                //都显示
                int stepColor3 = intent.getIntExtra(STEP_COLOR, -1);
                if (stepColor3 != -1) {
                    acceptButton.setBackgroundColor(stepColor3);
                } else if (setDefaultColor) {
                    acceptButton.setBackgroundColor(getResources().getColor(ColorIds.keySkyBlue));
                }
                acceptButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                //自定义按钮标签
                String[] split3 = null;
                String btnLabels3 = intent.getStringExtra(SHOW_BUTTON_LABELS);
                if (btnLabels3 != null) {
                    split3 = btnLabels3.split(";");
                }
                if (split3 != null && split3.length > 0) {
                    if (split3[0].length() > 0) {
                        acceptButton.setText(split3[0]);
                    }
                }
                if (split3 != null && split3.length > 1) {
                    if (split3[1].length() > 0) {
                        rejectButton.setText(split3[1]);
                    }
                }
                showButtons = true;
                break;
        }

        firstPrint = getIntent().getBooleanExtra(IF_FIRST_PRINT, false);
        showReprintButton = getIntent().getBooleanExtra(IS_SHOW_REPRINT_BTN, false);
        // Runs after showReprintButton is read so onPrepareOptionsMenu sees the current value.
        invalidateOptionsMenu();
        //判断模板是否设置
        if (!TextUtils.isEmpty(displayTemplatePath) || !TextUtils.isEmpty(printTemplatePath)) {
            templateMode = true;
            if (TextUtils.isEmpty(printTemplatePath)) {
                printTemplatePath = displayTemplatePath;
            }
            if (TextUtils.isEmpty(displayTemplatePath)) {
                displayTemplatePath = printTemplatePath;
            }

            File fdis = new File(displayTemplatePath);
            File fpr = new File(printTemplatePath);
            // When both paths are set but only one file exists, the existing file serves for both;
            // when both or neither exist, the paths stay as given.
            if (fdis.exists() && !fpr.exists()) {
                //不存在则用显示模板替换之
                printTemplatePath = displayTemplatePath;
            } else if (fpr.exists() && !fdis.exists()) {
                //不存在则用打印模板替换之
                displayTemplatePath = printTemplatePath;
            }
        }

        // Both buttons use the same listener class, told apart by the second argument, 0 for
        // accept and 1 for reject.
        acceptButton.setOnClickListener(new OrderSendClickListener(this, 0));
        rejectButton.setOnClickListener(new OrderSendClickListener(this, 1));
        // Binding happens before the empty-path check so that onDestroy's unbindService always has
        // a matching bind, even when the screen finishes at once.
        bindService(new Intent(this, HtmlAidlService.class), serviceConnection, BIND_AUTO_CREATE);
        if (TextUtils.isEmpty(filePath)) {
            finishing = true;
            finish();
        }
    }

    // Cancels any earlier task first, so at most one task is tracked in modelTask; returns false
    // when TaskManager gives back no FutureTask, which retryStartModel treats as a failed start.
    public boolean startModel(ArrayList<Bitmap> arrayList, ThreadResultListener consumerListener) {
        stopModel();
        BackgroundTask backgroundTask = new BackgroundTask(arrayList);
        modelTask = TaskManager.getInstance().execute(backgroundTask, consumerListener);
        return modelTask != null;
    }

    // Removes the task from TaskManager and clears the reference; calling it with no task is a
    // no-op.
    public void stopModel() {
        if (modelTask != null) {
            TaskManager.getInstance().remove2(modelTask);
            modelTask = null;
        }
    }

    // A showing loading dialog is dismissed and consumes the press. Otherwise, unless finishing,
    // dismissLoading has already cleared loadingShown, so in that case only allowBack lets the
    // press through.
    @Override
    public void onMyBackPressed() {
        if (!dismissLoading()) {
            if (allowBack || (loadingShown && !templateMode)) {
                super.onMyBackPressed();
            }
        }
    }

    // Returns true only when it actually dismissed a showing dialog; the dialog is dropped so the
    // next showLoadingDialog builds a new one with its own message.
    public final boolean dismissLoading() {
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

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    // Turns one character of the element's font string into a size code via AppHelper.parseInt,
    // with 0 as the fallback argument.
    public int charToInteger(char c) {
        return AppHelper.parseInt(String.valueOf(c), 0);
    }

    // Builds a native row for one XML order element: a barcode image, or up to three text views
    // for prefix, value and suffix placed by comparing their measured widths with the screen
    // width.
    public final RelativeLayout createElementLayout(XMLOrderInfo.Elements elementObj) {
        RelativeLayout relativeLayout = new RelativeLayout(BaseApplication.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);
        // Characters 0, 1 and 2 hold the size codes of prefix, value and suffix, so the font
        // string needs at least as many characters as the highest index reached, or the array
        // access throws.
        char[] nChars = elementObj.getFont().toCharArray();
        boolean isOnlyLine = false;
        // Usable row width: the screen width from BaseApplication minus 20 pixels, matching the
        // 10-pixel side padding added at the end.
        int maxWidth = BaseApplication.width - 20;
        int preTvId = 0;
        int marginTop = 20;
        int marginBottom = 20;
        // The same character is stripped from all three parts before they are tested for emptiness
        // or shown.
        String startText = elementObj.getPrefix().replaceAll("\uf8ff", "");
        String contentText = elementObj.getValue().replaceAll("\uf8ff", "");
        String endText = elementObj.getSuffix().replaceAll("\uf8ff", "");
        TextMetrics startSize = new TextMetrics();
        // A positive barcode type renders the prefix text as a barcode and skips the value and
        // suffix.
        if (elementObj.getBarcodeType() > 0) {
            Bitmap barcodeBitmap;
            try {
                BaseApplication.getContext();
                barcodeBitmap = ViewHelper.createBarcodeBitmap(elementObj.getBarcodeType(), startText);
                ImageView imageView = new ImageView(BaseApplication.getContext());
                imageView.setImageBitmap(barcodeBitmap);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                // The barcode is drawn into a fixed 384 by 384 pixel box, whatever its source
                // size.
                layoutParams2.width = 384;
                layoutParams2.height = 384;
                imageView.setLayoutParams(layoutParams2);
                relativeLayout.addView(imageView);
            } catch (Exception e1) {
                LogUtils.log("barcode err1:" + startText);
                LogUtils.logException(e1, true);
            }
        } else {
            if (!TextUtils.isEmpty(startText)) {
                TextView textView = new TextView(getContext());
                textView.setId(TextView.generateViewId());
                textView.setText(startText);
                textView.setTextLocale(Locale.getDefault());
                textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(textView.getLayoutParams());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                // A divider prefix becomes a line only when value and suffix are empty; otherwise
                // the view is added with its plain defaults and no size code.
                if (StorageUtils.isDividerLine(startText)) {
                    //仅设置为横线或者竖线
                    char[] charArray = startText.toCharArray();
                    if (TextUtils.isEmpty(contentText) && TextUtils.isEmpty(endText)) {
                        // A dash prefix gives a 3-pixel gray bar across the full width with
                        // 20-pixel margins above and below.
                        if (charArray[0] == '-') {
                            //横线
                            tvLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            tvLayoutParams.height = 3;
                            tvLayoutParams.setMargins(0, marginTop, 0, marginBottom);
                            textView.setLayoutParams(tvLayoutParams);
                            textView.setBackgroundColor(getResources().getColor(ColorIds.gainsboro));
                        } else {
                            //设置字体大小
                            int fontSize = 17;
                            switch (charToInteger(nChars[0])) {
                                case 1:
                                    fontSize = 17;
                                    break;
                                case 2:
                                    fontSize = 20;
                                    break;
                                case 3:
                                    fontSize = 25;
                                    break;
                                case 4:
                                    break;
                                default:
                                    fontSize = 17;
                                    break;
                            }
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                            tvLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            tvLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            tvLayoutParams.setMargins(0, marginTop, 0, marginBottom);
                            textView.setLayoutParams(tvLayoutParams);
                            textView.setMaxLines(1);
                            textView.setTextColor(Color.BLACK);
                            StringBuilder sb = new StringBuilder(startText);
                            // getWidth reads the laid-out width, which a view not yet laid out
                            // reports as 0, so in that state the else branch appends 50 more
                            // copies of the first character and setMaxLines(1) cuts the line at
                            // the view's width.
                            int startWidth = textView.getWidth();
                            if (startWidth > maxWidth) {
                                textView.setText(sb.toString());
                            } else {
                                for (int i = 0; i < 50; i++) {
                                    sb.append(charArray[0]);
                                }
                                textView.setText(sb.toString());
                            }
                            textView.setMaxWidth(maxWidth);
                        }
                    }
                    relativeLayout.addView(textView);
                    isOnlyLine = true;
                } else {
                    // A plain prefix hugs the start edge; code 0 makes it bold at 17 sp, the other
                    // codes size it as for divider text.
                    tvLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    tvLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    tvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                    textView.setLayoutParams(tvLayoutParams);
                    textView.setTextColor(Color.BLACK);
                    int fontSize = 17;
                    switch (charToInteger(nChars[0])) {
                        case 0:
                            //加粗
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            fontSize = 17;
                            break;
                        case 1:
                            fontSize = 17;
                            break;
                        case 2:
                            fontSize = 20;
                            break;
                        case 3:
                            fontSize = 25;
                            break;
                        case 4:
                            break;
                        default:
                            fontSize = 17;
                            break;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                    relativeLayout.addView(textView);
                    isOnlyLine = false;
                }
                // The prefix metrics and id feed the value and suffix placement below.
                startSize = TextMetrics.measure(textView);
                preTvId = textView.getId();
            }
            if (!TextUtils.isEmpty(contentText)) {
                TextView tv1 = new TextView(getContext());
                tv1.setId(TextView.generateViewId());
                tv1.setText(contentText);
                tv1.setTextLocale(Locale.getDefault());
                tv1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(tv1.getLayoutParams());
                tv1.setGravity(Gravity.CENTER_VERTICAL);
                tv1.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                // A divider value becomes a 1-pixel black line across the width and is not
                // measured, so startSize keeps the prefix metrics.
                if (StorageUtils.isDividerLine(contentText)) {
                    tvLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    isOnlyLine = true;
                    tvLayoutParams.height = 1;
                    tvLayoutParams.setMargins(0, marginTop, 0, marginBottom);
                    tv1.setLayoutParams(tvLayoutParams);
                    tv1.setBackgroundColor(Color.BLACK);
                } else {
                    tv1.setTextColor(Color.BLACK);
                    //设置字体大小
                    int fontSize = 17;
                    switch (charToInteger(nChars[1])) {
                        case 0:
                            //加粗
                            tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            fontSize = 17;
                            break;
                        case 1:
                            fontSize = 17;
                            break;
                        case 2:
                            fontSize = 20;
                            break;
                        case 3:
                            fontSize = 25;
                            break;
                        case 4:
                            break;
                        default:
                            fontSize = 17;
                            break;
                    }
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    // The prefix metrics are read before startSize is overwritten with the value's
                    // own metrics.
                    int startWidth = startSize.width;
                    int lineCount = startSize.lineCount;
                    startSize = TextMetrics.measure(tv1);
                    int valueWidth = startSize.measuredWidth;
                    // Example with maxWidth 700 and a value 200 wide, so the threshold is 250: a
                    // one-line prefix 300 wide pushes the value below it; a prefix 1600 wide over
                    // 3 lines leaves 200 on its last line and shares that row.
                    if (startWidth > maxWidth) {
                        lineCount--;
                        // width of the prefix's last line
                        if (startWidth - lineCount * maxWidth >= (maxWidth - valueWidth) / 2.0) {
                            tvLayoutParams.addRule(RelativeLayout.BELOW, preTvId);
                        } else {
                            // When the value stays on the prefix's row, bottoms are aligned only
                            // if both use the same size code.
                            if (nChars[0] == nChars[1] && !TextUtils.isEmpty(startText)) {
                                tvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preTvId);
                            }
                        }
                    } else {
                        if (startWidth >= (maxWidth - valueWidth) / 2.0) {
                            tvLayoutParams.addRule(RelativeLayout.BELOW, preTvId);
                        } else {
                            if (nChars[0] == nChars[1] && !TextUtils.isEmpty(startText)) {
                                tvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preTvId);
                            }
                        }
                    }
                    // The value is always centered, whether it sits below or beside the prefix.
                    tvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    tv1.setLayoutParams(tvLayoutParams);
                }
                relativeLayout.addView(tv1);
                // The suffix is placed relative to this id, the value's when there is one, the
                // prefix's otherwise.
                preTvId = tv1.getId();
            }
            if (!TextUtils.isEmpty(endText)) {
                TextView textView3 = new TextView(getContext());
                textView3.setId(TextView.generateViewId());
                textView3.setText(endText);
                textView3.setTextLocale(Locale.getDefault());
                textView3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(textView3.getLayoutParams());
                textView3.setGravity(Gravity.CENTER_VERTICAL);
                textView3.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                if (StorageUtils.isDividerLine(endText)) {
                    tvLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    tvLayoutParams.height = 1;
                    tvLayoutParams.setMargins(0, marginTop, 0, marginBottom);
                    textView3.setLayoutParams(tvLayoutParams);
                    textView3.setBackgroundColor(Color.BLACK);
                    isOnlyLine = true;
                } else {
                    textView3.setTextColor(Color.BLACK);
                    int fontSize = 17;
                    //设置字体大小
                    switch (charToInteger(nChars[2])) {
                        case 0:
                            //加粗
                            textView3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            fontSize = 17;
                            break;
                        case 1:
                            fontSize = 17;
                            break;
                        case 2:
                            fontSize = 20;
                            break;
                        case 3:
                            fontSize = 25;
                            break;
                        case 4:
                            break;
                        default:
                            fontSize = 17;
                            break;
                    }
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    // startSize now holds the most recently measured text, the value when it was
                    // plain text, else the prefix.
                    int startWidth = startSize.width;
                    int lineCount = startSize.lineCount;
                    startSize = TextMetrics.measure(textView3);
                    int endWidth = startSize.measuredWidth;
                    if (startWidth > maxWidth) {
                        // For a wrapped text only the width of its last line is kept, for example
                        // 1600 over 3 lines of 700 leaves 200.
                        startWidth -= (lineCount - 1) * maxWidth;
                    }
                    // Example with maxWidth 700, a value 300 wide and a suffix 250 wide: 250
                    // reaches (700 - 300) / 2 = 200, so the suffix drops below; without a value it
                    // needs 400 to drop.
                    if (!TextUtils.isEmpty(contentText) && endWidth >= (maxWidth - startWidth) / 2.0) {
                        tvLayoutParams.addRule(RelativeLayout.BELOW, preTvId);
                    } else if (!TextUtils.isEmpty(startText) && endWidth >= (maxWidth - startWidth)) {
                        //Prefix字符过多，尾部第一行够放，第二行不够
                        tvLayoutParams.addRule(RelativeLayout.BELOW, preTvId);
                    } else if ((nChars[0] == nChars[2] && !TextUtils.isEmpty(startText)) || ((nChars[1] == nChars[2] && !TextUtils.isEmpty(contentText)))) {
                        tvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preTvId);
                    }
                    // The suffix always hugs the end edge, below or beside the previous view.
                    tvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                    textView3.setLayoutParams(tvLayoutParams);
                }
                relativeLayout.addView(textView3);
            }
        }

        // Rows holding a divider line get no padding so the line spans the full width.
        if (!isOnlyLine) {
            relativeLayout.setPadding(10, 5, 10, 5);
        }
        //回收
        startSize.measuredWidth = 0;
        startSize.lineCount = 1;
        startSize.width = 0;
        return relativeLayout;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_simple_order, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the reprint item depends on state; the details item is always hidden.
        menu.findItem(ViewIds.item_print).setVisible(showReprintButton);
        menu.findItem(ViewIds.item_details).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            // Needs a double tap in the exact states where onMyBackPressed would block back;
            // otherwise the screen finishes at once.
            if (!allowBack && (!loadingShown || templateMode)) {
                if (lastBackPressTime == 0) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(getContext(), "Click the back button twice to exit", Toast.LENGTH_SHORT).show();
                } else {
                    long curTime = System.currentTimeMillis();
                    long timeSpan = curTime - lastBackPressTime;
                    lastBackPressTime = curTime;
                    // Example: taps at 1000 and 1300 ms give a span of 300 and finish; taps at
                    // 1000 and 1700 show the toast again and restart the window from 1700. A 0 ms
                    // span also counts as too slow.
                    if (timeSpan > 0 && timeSpan < 500) {
                        finishing = true;
                        finish();
                    } else {
                        Toast.makeText(getContext(), "Click the back button twice to exit", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                finishing = true;
                finish();
            }
        } else if (itemId == ViewIds.item_print) {
            // A reprint is ignored while a loading dialog is up, so repeated taps can't start
            // overlapping captures.
            if (printReady) {
                if (!loadingShown) {
                    showLoadingDialog(BaseApplication.getContext().getResources().getString(StringResources.tips_prepare_to_print));
                    if (printDataList != null) {
                        printDataList.clear();
                        printDataList = null;
                    }
                    if (printWebView != null) {
                        // With optimization on, capture runs asynchronously and its result goes to
                        // listener variant 3; otherwise capture runs here and an empty result
                        // closes the dialog at once.
                        if (htmlPrintOptimization) {
                            printWebView.captureBitmapsAsync(new EmailHtmlListener(this, 3));
                        } else {
                            printDataList = printWebView.captureBitmaps();
                            if (printDataList.size() < 1) {
                                dismissLoading();
                            } else {
                                startModel(printDataList, new EmailHtmlListener(this, 4));
                            }
                        }
                    }
                }
            } else if (!firstPrint) {
                // Marks the print as wanted and keeps the loading dialog up until the page is
                // ready.
                printRequested = true;
                showLoadingDialog(BaseApplication.getContext().getResources().getString(StringResources.tips_load_to_print));
            } else {
                Toast.makeText(getContext(), "Order did not finish loading.", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    // The message is set only when the dialog is built, so a call while a dialog already exists
    // keeps the earlier message.
    public final void showLoadingDialog(String message) {
        if (finishing) {
            return;
        }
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

    // Starts printing of printDataList with listener variant 2; on a failed start it posts
    // uiHandler message 1 after 500 ms and gives up by finishing on the 21st failure.
    public final void retryStartModel() {
        if (printDataList.size() < 1) {
            return;
        }
        ThreadResultListener consumerListener = new EmailHtmlListener(this, 2);
        //开始打印
        boolean result = startModel(printDataList, consumerListener);
        if (result) {
            return;
        }
        retryCount++;
        // Removing message 1 first keeps at most one retry queued.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, 500);
        if (retryCount > 20) {
            finishing = true;
            finish();
        }
    }


    // Does nothing for an empty path, while finishing, or when the file is missing; exceptions are
    // printed, not rethrown.
    public final void loadHtmlFile(String path, boolean keepState) {
        if (!TextUtils.isEmpty(path) && !finishing) {
            File file = new File(path);
            try {
                if (file.exists()) {
                    File orderFile = file;
                    boolean isPaid = false;
                    String name = file.getName();
                    // Files whose name begins with "R-" hide both buttons before loading starts.
                    if (name.length() >= 2 && "R-".equals(AppHelper.substring(0, 2, name))) {
                        isPaid = true;
                    }
                    if (isPaid) {
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                    }

                    // The file is processed on TaskManager, with keepState passed through to the
                    // worker and the result delivered to listener variant 6.
                    TaskManager.getInstance().execute(new ProcessWorker(EmailHtmlActivity.this, keepState, orderFile, 1), new EmailHtmlListener(this, 6));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds printWebView on the first call only, so width, zoom, injected script and
    // network-image settings are fixed then; later calls just reload the given path into it.
    public final void loadHtml(String path) {
        int i;
        WindowManager windowManager;
        if (printWebView == null) {
            if (templateMode) {
                printWebView = new PackageWebview(getApplicationContext(), 2, false);
            } else {
                printWebView = new PackageWebview(getApplicationContext(), 3, false);
            }
            printWebView.setHorizontalScrollBarEnabled(false);
            printWebView.setVerticalScrollBarEnabled(false);
            if (injectedJs != null) {
                printWebView.setInjectedJs(injectedJs);
            }
            boolean drawWholeDocument = true;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            String webDir = getFilesDir().getAbsolutePath() + "/emcache";
            printWebView.setAppCachePath(webDir);
            if (useCustomWeb) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Example with widthScale 80 on a 1080-pixel screen: 0.8 * 1080 = 864 pixels,
                // unless pageWidth or maxHtmlWidth, checked in that order, replace it. Without a
                // WindowManager the screen is taken as 700.
                double screenWidth = windowManager != null ? windowManager.getDefaultDisplay().getWidth() : 700;
                layoutParams.width = (int) ((((double) widthScale) / 100.0d) * screenWidth);
                if (pageWidth > 0) {
                    layoutParams.width = pageWidth;
                }
                if (maxHtmlWidth > 0) {
                    layoutParams.width = maxHtmlWidth;
                }
                drawWholeDocument = webOptimization;
                i = textZoom;
            } else {
                // Without the custom web extra the print width defaults to 580 pixels, with the
                // same pageWidth and maxHtmlWidth overrides.
                layoutParams.width = 580;
                if (pageWidth > 0) {
                    layoutParams.width = pageWidth;
                }
                if (maxHtmlWidth > 0) {
                    layoutParams.width = maxHtmlWidth;
                }
                i = 100;
            }
            printWebView.setLayoutParams(layoutParams);
            printWebView.setOpenOptimization(drawWholeDocument);
            // A template's pageZoom replaces the text zoom only while no fixed maxHtmlWidth is
            // set.
            if (pageZoom > 0 && maxHtmlWidth == 0) {
                i = pageZoom;
            }
            printWebView.setTextZoom(i);
            // Network images stay blocked unless the isNetworkImage extra was true.
            printWebView.setBlockNetworkImage(!networkImage);
            if (templateMode) {
                printWebView.getSettings().setJavaScriptEnabled(false);
            }
            // INVISIBLE, unlike GONE, keeps the view laid out at its full width so it can still be
            // captured as bitmaps.
            printWebView.setVisibility(View.INVISIBLE);
        }
        //正式开启webview加载
        printWebView.setOnWebViewProgressListener(new EmailHtmlListener(this, 7));
        TaskManager.getInstance().execute(new ProcessWorker(this, true, new File(path), 1), new EmailHtmlListener(this, 0));
    }

    // Sends code i and the optional bitmaps to the print service under mainHandleId; it is silent
    // when no service is bound and swallows failures so callers such as onDestroy continue.
    public final void notifyPrintResult(int i, ArrayList arrayList) {
        if (printService != null) {
            try {
                printService.onTaskResult(arrayList, AppHelper.parseInt(mainHandleId, 0), i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Set first so that the loading-dialog and file-loading methods stop acting while teardown
        // runs.
        finishing = true;
        stopModel();
        if (uiHandler != null) {
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(1);
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (printDataList != null) {
            printDataList.clear();
            printDataList = null;
        }
        if (mainWebView != null) {
            // Each web view is detached from its parent and stripped of listeners and clients
            // before destroy.
            ViewParent parent = mainWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mainWebView);
            }
            mainWebView.setOnWebViewProgressListener(null);
            //释放webview
            mainWebView.stopLoading();
            mainWebView.getSettings().setJavaScriptEnabled(false);
            mainWebView.clearView();
            mainWebView.removeAllViews();
            mainWebView.setWebChromeClient(null);
            mainWebView.setWebViewClient(null);
            mainWebView.clearCache(true);
            mainWebView.clearHistory();
            mainWebView.destroy();
            mainWebView = null;
        }
        if (printWebView != null) {
            ViewParent parent = printWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(printWebView);
            }
            printWebView.setOnWebViewProgressListener(null);
            //释放webview
            printWebView.stopLoading();
            printWebView.getSettings().setJavaScriptEnabled(false);
            printWebView.removeAllViewsInLayout();
            printWebView.clearView();
            printWebView.removeAllViews();
            printWebView.setWebChromeClient(null);
            printWebView.setWebViewClient(null);
            printWebView.clearCache(true);
            printWebView.clearHistory();
            printWebView.destroy();
            printWebView = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndReset();
            loadingDialog = null;
        }
        // The final report goes out while printService is still set, before the callback is
        // unregistered and the reference cleared.
        notifyPrintResult(0, null);
        if (printService != null) {
            printService.unregisterCallback(mainHandleId);
        }
        printService = null;
        // Pairs with the bindService made in initData.
        unbindService(serviceConnection);
        serviceConnection = null;
        orderInfo = null;
        if (acceptButton != null) {
            acceptButton.setOnClickListener(null);
            acceptButton = null;
        }
        if (rejectButton != null) {
            rejectButton.setOnClickListener(null);
            rejectButton = null;
        }
        contentWebViewLayout.removeAllViews();
        printWebViewLayout.removeAllViews();
        orderRequestTime = null;
        printService = null;
        mainHandleId = null;
        displayTemplatePath = null;
        printTemplatePath = null;
        htmlKeyword = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // While isFirst is false each resume posts ActionRunnable variant 27 after 50 ms;
        // afterwards a resume only retries a pending model start, replacing any queued message 2.
        if (!isFirst) {
            uiHandler.postDelayed(new ActionRunnable(this, 27), 50);
        } else if (pendingModelStart && !modelStarted) {
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessageDelayed(2, 300);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * parse XML content
     */
    public static DataItem buildMiviVia(EmailHtmlActivity emailHtmlActivity, String str, String templatePath, String htmlKeyword, DataItem orderInfo) throws FileNotFoundException {
        // Reads the template file, builds or reuses orderInfo from the XML order at str, merges
        // keyword entries and stores the processed HTML in orderInfo.processedHtml; pageWidth and
        // pageZoom on the activity may change as a side effect.
        String templateStr;
        // An empty order path returns orderInfo unchanged, which may be null.
        if (!TextUtils.isEmpty(str)) {
            File file = null;
            String exceptionDumpStr = null;
            if (templatePath != null) {
                file = new File(templatePath);
                if (file.exists()) {
                    FileInputStream fileInputStream = null;
                    InputStreamReader inputStreamReader = null;
                    BufferedReader bufferedReader = null;

                    try {
                        fileInputStream = new FileInputStream(file);
                        inputStreamReader = new InputStreamReader(fileInputStream);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        // readLine strips line endings, so each line is rejoined with "\r\n",
                        // including after the last one.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                            stringBuilder.append("\r\n");
                        }
                        exceptionDumpStr = stringBuilder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e4) {
                                e4.printStackTrace();
                            }
                        }
                    }
                    // If reading failed, exceptionDumpStr is still null, templateStr is null and
                    // orderInfo comes back without processed HTML.
                    templateStr = exceptionDumpStr;
                } else {
                    //显示模板文件不存在
                    templateStr = null;
                }
            } else {
                templateStr = null;
            }

            if (templateStr != null) {
                // A non-null orderInfo is reused as is and the order file isn't parsed again; only
                // the template step reruns.
                if (orderInfo == null) {
                    orderInfo = new DataItem();
                    // Throws FileNotFoundException to the caller when the order file is missing.
                    FileInputStream fileInputStream2 = new FileInputStream(new File(str));
                    XMLOrderInfo parseOrderInfo = OrderXml.parseOrderInfo(fileInputStream2);
                    //订单文件名
                    String str5 = AppHelper.getOrderFileInfo(0, str);

                    String requestTime = parseOrderInfo.getRequestTime();
                    String orderHide = parseOrderInfo.getOrderHide();
                    orderInfo.requestIndex = parseOrderInfo.getRequestIndex();
                    orderInfo.logoIndex = parseOrderInfo.getLogoIndex();
                    orderInfo.msgId = parseOrderInfo.getMsgId();
                    orderInfo.callbackUrl = parseOrderInfo.getCallbackUrl();
                    orderInfo.callbackType = parseOrderInfo.getCallbackType();
                    orderInfo.orderNumber = str5;
                    orderInfo.orderHide = orderHide;
                    orderInfo.requestTime = requestTime;
                    orderInfo.processedHtml = null;
                    // The request time is kept on the activity as well as in orderInfo.
                    emailHtmlActivity.orderRequestTime = requestTime;
                    TaskScheduler instance = TaskScheduler.getInstance();
                    ArrayList printItems = PrintTextUtils.toPrintItems(instance.context, parseOrderInfo.getElements());
                    // An order with no print items leaves printItems, itemNames and itemValues as
                    // they were, null on a new DataItem.
                    if (printItems.size() > 0) {
                        String[] strArr = new String[printItems.size()];
                        String[] strArr2 = new String[printItems.size()];
                        for (int i = 0; i < printItems.size(); i++) {
                            strArr[i] = ((ConfigEntry) printItems.get(i)).name;
                            strArr2[i] = ((ConfigEntry) printItems.get(i)).value;
                        }
                        if (printItems.size() < 1) {
                            //无任何要求
                            orderInfo.printItems = null;
                        } else {
                            orderInfo.printItems = printItems;
                        }
                        orderInfo.itemNames = strArr;
                        orderInfo.itemValues = strArr2;
                    }
                }
                ComponentHost host = new ComponentHost(26);
                ArrayList arrayList2 = orderInfo.printItems;
                String keyword = htmlKeyword;
                ArrayList enties = null;
                // Entries parsed from htmlKeyword follow the order's own items: the order items
                // are inserted at index 0, so with order items A, B and keyword entries K the list
                // becomes A, B, K.
                if (!TextUtils.isEmpty(keyword)) {
                    enties = PrintTextUtils.parseEncodedItems(htmlKeyword);
                }
                if (enties != null) {
                    if (arrayList2 != null) {
                        enties.addAll(0, arrayList2);
                    }
                    arrayList2 = enties;
                }
                // The template is processed with the merged list, or with the order's items alone
                // when there is no keyword.
                String html = host.processBarcodeTemplate(TaskScheduler.getInstance().context, templateStr, arrayList2);
                int e02 = AppHelper.parseInt((String) host.secondary, 0);
                int e03 = AppHelper.parseInt((String) host.tertiary, 0);
                // Example: values "384" and "150" set pageWidth 384 and pageZoom 150; "0" and
                // "150" change neither, because zoom is only taken together with a positive width.
                if (e02 > 0) {
                    emailHtmlActivity.pageWidth = e02;
                    if (e03 > 0) {
                        emailHtmlActivity.pageZoom = e03;
                    }
                }
                // Overwrites any earlier HTML, so a reused orderInfo always carries the latest
                // template result.
                orderInfo.processedHtml = html;
            }
            return orderInfo;
        }
        return orderInfo;
    }
}
