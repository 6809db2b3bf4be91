/*
 * Shows a web page in its own activity and prints either the page or HTML passed to it.
 * startActivity packs the settings into intent extras, which initWindow and getLayoutId read back.
 * initView styles the toolbar and progress bar, and initData binds the print service through
 * serviceConnection. Printing captures bitmaps from the page or from an off-screen printWebView;
 * printContent instead renders the given HTML into that off-screen view or passes it straight to
 * the service's listSink. onDestroy notifies the sink, removes this page's handlerId from the
 * service's handlerMap, destroys both web views and may end the process.
 */
package com.ixrozo.administrator.ordermealapp.subprocess.webservice;

import app.measurement.ActionRunnable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.crash.LayoutIds;
import app.crash.MenuIds;
import app.crash.ViewIds;
import app.prefs.ColorIds;
import app.prefs.ListSink;
import app.prefs.StringResources;
import app.print.task.AppTask;
import app.task3.TaskManager;
import app.tasks2.WebActivityTask;
import app.util2.BaseBarcodeWriter;

import com.evsavex.base.service.ServerAidlService;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.evsavex.gcprinter.ServiceConnectionHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import binder.MapCallbackBinder;

public class WebActivity extends SubUIActivity {

    /**
     * The extra keys set here must match the ones read in initWindow and getLayoutId.
     * isScreenWakeUp is sent under "isScreenLight" and the URL under "WebURL".
     */
    public static void startActivity(Context context, int handlerID, String title, boolean isScreenWakeUp,
                                     String url, String username, String pwd, boolean isOpenCustomWeb,
                                     boolean isOpenOptimization,
                                     int webWidthScale,
                                     int webTextZoom,
                                     int actionBarColor,
                                     boolean clearCacheType,
                                     boolean enableHtmlPrintOptimization) {
        Intent intent = new Intent(context, WebActivity.class);
        // This flag is required when the context is not an Activity, for example an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("username", username);
        intent.putExtra("password", pwd);
        intent.putExtra("isScreenLight", isScreenWakeUp);
        intent.putExtra("isOpenCustomWeb", isOpenCustomWeb);
        intent.putExtra("isOpenOptimization", isOpenOptimization);
        intent.putExtra("webWidthScale", webWidthScale);
        intent.putExtra("webTextZoom", webTextZoom);
        intent.putExtra("WebURL", url);
        intent.putExtra("actionBarColor", actionBarColor);
    	intent.putExtra("handlerID", handlerID);
        intent.putExtra("clearCacheType", clearCacheType);
        intent.putExtra("enableHtmlPrintOptimization", enableHtmlPrintOptimization);

        context.startActivity(intent);
    }

    /**
     * The value used for handlerID when the extra is missing.
     */
    public static final int defaultValue = 0;

    public String webUrl = "";
    public String currentUrl;
    public boolean openCustomWeb;
    public boolean openOptimization;
    /**
     * The percentage of screen width given to the off-screen print view when openCustomWeb is set;
     * it defaults to 100.
     */
    public int webWidthScale;
    public int webTextZoom;
    public int actionBarColor;
    public boolean screenLight = false;

    public LinearLayout webContainer,printContainer;
    public PackageWebview webView,printWebView;
    public ProgressBar progressBar;
    /**
     * Holds the result of the last synchronous bitmap capture, and is cleared before each new
     * print request and on destroy.
     */
    public ArrayList printContents = null;
    public boolean resumed = false, defaultEnabled = true,clearCacheOnDestroy = true,
            htmlPrintOptimization = false;
    /**
     * Carries the delayed task posted in onResume; onDestroy drops all its messages and sets it to
     * null.
     */
    public Handler handler = new Handler();

    public String title, username, password;

    /**
     * Identifies this page to the print service and also serves, as a string, as the key into its
     * handlerMap.
     */
    public int handlerId;

    public MutableContextWrapper contextWrapper;

    /**
     * The print service link, read for listSink and handlerMap; every use checks it for null, and
     * onDestroy clears it.
     */
    public MapCallbackBinder printService;

    public View statusBarView;
    public FrameLayout contentFrame;

    @Override
    public final void initWindow() {
        Intent intent = getIntent();
        if (null != intent) {
            // getStringExtra returns null for a missing key, so webUrl becomes null instead of
            // keeping "" when the extra is absent.
            webUrl = intent.getStringExtra("WebURL");
            openCustomWeb = intent.getBooleanExtra("isOpenCustomWeb", false);
            openOptimization = intent.getBooleanExtra("isOpenOptimization", false);
            webWidthScale = intent.getIntExtra("webWidthScale", 100);
            webTextZoom = intent.getIntExtra("webTextZoom", 100);
            actionBarColor = intent.getIntExtra("actionBarColor", ColorIds.actionTitleColor);
            screenLight = intent.getBooleanExtra("isScreenLight", false);

            title = intent.getStringExtra("title");
            username = intent.getStringExtra("username");
            password = intent.getStringExtra("password");
            handlerId = intent.getIntExtra("handlerID", defaultValue);

            // Defaults to true, which also makes onDestroy clear the web caches and end the
            // process.
            clearCacheOnDestroy = intent.getBooleanExtra("clearCacheType", true);

        }
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
    	Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar2);
        webContainer = findViewById(ViewIds.ll_webview);
        progressBar = findViewById(ViewIds.pb_load_web);
        printContainer = findViewById(ViewIds.ll_print_webview);

        statusBarView = findViewById(ViewIds.v_top);
        contentFrame = findViewById(ViewIds.fl_content);

        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(statusBarView, getStatusBarColor(actionBarColor), contentFrame);

        // Created on the application context; onDestroy sets it back to that same base.
        contextWrapper = new MutableContextWrapper(getApplicationContext());
		ColorStateList colorStateList = ColorStateList.valueOf(actionBarColor);
        if (null != progressBar) {
            progressBar.setIndeterminateTintList(colorStateList);
        }
    	// toolbar is used here without a null check, so the layout must contain ViewIds.toolbar2.
    	toolbar.setBackgroundColor(actionBarColor);

    	setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
            if (null != title) {
                getSupportActionBar().setTitle(title);
            }else {
                getSupportActionBar().setTitle(StringResources.nav_server);
            }
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

        // Application.getProcessName exists only from API 28, hence the version check; the suffix
        // passed is the current process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BaseBarcodeWriter.setWebViewDataDirectorySuffix(Application.getProcessName());
        }
    }

    @Override
    public final int getLayoutId() {
        // Read here rather than in initWindow, because WebView requires
        // enableSlowWholeDocumentDraw to be called before any WebView exists in the process.
        htmlPrintOptimization = getIntent().getBooleanExtra("enableHtmlPrintOptimization", false);
        if (htmlPrintOptimization) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return LayoutIds.activity_web;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
    	// Binding auto-creates the service, and unbindService in onDestroy undoes it using the
    	// same connection object.
    	bindService(new Intent(this, ServerAidlService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Load progress is measured on a scale of 0 to 100.
        progressBar.setMax(100);
        setScreenLight(screenLight);
    }

    @Override
    public void onMyBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == ViewIds.menu_print) {
            // Drops the captures from a previous print before new ones are taken.
            if (null != printContents) {
                printContents.clear();
                printContents = null;
            }
            if (null != webView) {
                // With optimization on, the capture runs asynchronously through WebActivityTask.
                // It prefers the off-screen printWebView (value 0) and falls back to the visible
                // page (value 1), and submitPrintJob is not called here.
                if (htmlPrintOptimization) {
                    if (null != printWebView) {
                        printWebView.captureBitmapsAsync(new WebActivityTask(this, 0));
                    }else{
                        webView.captureBitmapsAsync(new WebActivityTask(this, 1));
                    }
                }else {
                    // Otherwise the capture is synchronous and the job is submitted at once.
                    if (null != printWebView) {
                        printContents = printWebView.captureBitmaps();
                    }else{
                        printContents = webView.captureBitmaps();
                    }
                    submitPrintJob();
                }
            }
        }
        // Reached for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_print, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    /***
     * start web site print task.
     */
    public final void submitPrintJob() {
        // Hands an AppTask for this activity to the shared TaskManager.
        TaskManager.getInstance().execute(new AppTask(this, 3), null);
    }

    /**
     * Renders or forwards HTML for printing, and for empty or null content only shows a toast.
     * With invokeType 2 the raw string goes to the service sink as a one-element list with this
     * page's handlerId; with any other value it is loaded into the off-screen printWebView.
     */
    public static void printContent(WebActivity activity, String content, int invokeType) {
        if (!TextUtils.isEmpty(content)) {
            if(invokeType == 2){
                ArrayList<String> contentList = new ArrayList<>();
                contentList.add(content);
                // If no service is connected, the content is dropped without any message.
                if(null != activity.printService){
                    try{
                        ListSink sink = activity.printService.listSink;
                        if (null != sink) {
                            // A RemoteException is logged and reported with a toast.
                            sink.removeItems(contentList, activity.handlerId, 4);
                        }
                    }catch (RemoteException e) {
                        e.printStackTrace();
                        Toast.makeText(activity.getContext(), "print failed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                // The off-screen view is created once and reused, so its width, optimization and
                // zoom stay as they were set when it was first created.
                if (null == activity.printWebView) {
                    activity.printWebView = new PackageWebview(activity.getApplicationContext(), -1, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if(activity.openCustomWeb){
                        final WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                        // 700 is used as the screen width when no WindowManager is available.
                        final double screenWidth = (null != wm ? wm.getDefaultDisplay().getWidth(): 700);
                        // The width is the screen width scaled by webWidthScale percent; for
                        // example, 80 on a 1080 px screen gives (int)(0.8 × 1080) = 864.
                        params.width = (int)(activity.webWidthScale / 100.0 * screenWidth);
                        activity.printWebView.setLayoutParams(params);
                        activity.printWebView.setOpenOptimization(activity.openOptimization);
                        activity.printWebView.setTextZoom(activity.webTextZoom);
                    }else{
                        // Without the custom setting, the view is a fixed 580 px wide, with
                        // optimization on and zoom at 100.
                        params.width = 580;
                        activity.printWebView.setLayoutParams(params);
                        activity.printWebView.setOpenOptimization(true);
                        activity.printWebView.setTextZoom(100);
                    }
                    // INVISIBLE, unlike GONE, keeps the view in layout at its set width while it
                    // stays hidden.
                    activity.printWebView.setVisibility(View.INVISIBLE);
                    activity.printContainer.addView(activity.printWebView);
                    // Load progress of the printed HTML is reported to WebActivityTask with value
                    // 2.
                    activity.printWebView.setOnWebViewProgressListener(new WebActivityTask(activity, 2));
                }
                // The content is sent as base64 of its UTF-8 bytes, with UTF-8 declared in the MIME type.
                activity.printWebView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8),
                        Base64.NO_PADDING), "text/html;charset=UTF-8", "base64");
            }

        } else {
            Toast.makeText(activity.getContext(), "print content is empty.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public final void onScreenLockChanged(boolean screenLock) {
        // Only a lock is reported, not an unlock, and a RemoteException is only logged.
        if(screenLock && null != printService){
            try {
                ListSink sink = printService.listSink;
                if (null != sink) {
                    sink.removeItems(null, handlerId, 6);
                }
            }catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // First reports this handlerId to the sink with value 0; a failure is only logged.
        if(null != printService){
            try {
                ListSink sink = printService.listSink;
                if (null != sink) {
                    sink.removeItems(null, handlerId, 0);
                }
            }catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // drop this handler; once none are left, notify the service
        if(null != printService && null != printService.handlerMap){
            printService.handlerMap.remove(Integer.toString(handlerId));
            if (printService.handlerMap.size() <= 0) {
                printService.handlerMap = null;
                try {
                    ListSink sink = printService.listSink;
                    if (null != sink) {
                        sink.removeItems(null, 0, 7);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared before unbinding, so none of the steps below reach the service.
        printService = null;
		unbindService(serviceConnection);

		if (null != printContents) {
    		printContents.clear();
    		printContents = null;
    	}
		if (null != handler) {
            // Removes the task posted in onResume so it cannot run after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(null != contextWrapper){
            // Sets the wrapper back to the application context it was created with in initView.
            contextWrapper.setBaseContext(getApplicationContext());
        }

        if (null != printWebView) {
            // WebView.destroy should only be called after the view is removed from the hierarchy,
            // so the parent is emptied first; removeAllViews drops every child of that container,
            // not only this view.
            final ViewGroup parent = (ViewGroup) printWebView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            // Throwable is caught so that a failing step still lets the other view and
            // super.onDestroy be torn down.
            try {
                printWebView.setOnWebViewProgressListener(null);
                printWebView.stopLoading();
                final WebSettings webSettings = printWebView.getSettings();
                webSettings.setJavaScriptEnabled(false);
                printWebView.removeAllViewsInLayout();
                printWebView.clearView();
                printWebView.removeAllViews();
                printWebView.setWebViewClient(null);
                // The cache, including its disk files, is cleared only when clearCacheOnDestroy is
                // set.
                if(clearCacheOnDestroy){
                    printWebView.clearCache(true);
                }
                printWebView.clearHistory();
                printWebView.clearFormData();
                printWebView.clearMatches();
                printWebView.clearDisappearingChildren();
                printWebView.destroy();
                printWebView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Applies the same teardown to the visible page.
        if (null != webView) {
			final ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            try {
                webView.setOnWebViewProgressListener(null);
                webView.stopLoading();
    			final WebSettings webSettings = webView.getSettings();
    			webSettings.setJavaScriptEnabled(false);
    			webView.removeAllViewsInLayout();
    			webView.clearView();
    			webView.removeAllViews();
                webView.setWebViewClient(null);
                if(clearCacheOnDestroy){
                    webView.clearCache(true);
                }
                webView.clearHistory();
                webView.clearFormData();
                webView.clearMatches();
                webView.clearDisappearingChildren();
    			webView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
		}

        // super runs before the exit so that the base class finishes its own teardown.
        super.onDestroy();
        if(clearCacheOnDestroy){
            // Ends the whole process with status 0 after teardown, which happens by default
            // because clearCacheType defaults to true.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With a page, it goes back in history when it can and otherwise
        // does nothing; only when there is no page does it finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webView) {
                if(this.webView.canGoBack()){
                    this.webView.goBack();
                }
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The same object is passed to bindService in initData and to unbindService in onDestroy.
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this, 4);

    @Override
    public final void onResume() {
        super.onResume();
        // On each resume while resumed is still false, posts ActionRunnable with value 29 to run
        // 50 ms later.
        if(!resumed){
            handler.postDelayed(new ActionRunnable(this, 29), 50L);
        }
    }
}
