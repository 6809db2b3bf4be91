/*
 * Bundles many unrelated callback roles into one class. The constructor sets a mode number m and a
 * target n, and each interface method casts n to the type its role needs. The roles cover
 * ContentInfo building and reading, accessibility collection info, WebActivity load progress and
 * printing, nested-menu hover timing, the GcRefreshLayout state machine and spinner movement (I,
 * z, w and H), HTML-activity thread results, MQTT connect results, and settings unlock and music
 * labels. Only some methods read m, to choose between related roles. The rest assume n already has
 * the right type and throw ClassCastException otherwise, so the caller must pair each mode with a
 * matching target.
 */
package com.google.android.material.internal;

import app.measurement.ActionRunnable;
import actions.DelayedRemoval;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.profileinstaller.ProfileInstallReceiver;

import accessibility.AccessibilityCommand;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderLegacy;
import callbacks.ItemHandler;
import app.config.AppConfig;
import callbacks.ConfirmCallback;
import app.dialog.TaskScheduler;
import enumtypes.RefreshState;
import enumtypes.SpinnerStyle;
import events.EventCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import menu.NestedMenuPopup;
import menu.ShownMenu;
import app.setting.response.MusicSettingsList;
import app.mivivia.AutoProcessHtmlListener;
import app.mivivia.EmailHtmlListener;
import app.settings.SettingListFragment;
import app.refresh.RefreshComponent;
import app.refresh.RefreshFooter;
import app.refresh.RefreshHeader;
import refreshcontent.RefreshContentWrapper;
import app.base.ResponseTarget;
import app.ini.ServerControlHandler;
import app.task3.ThreadResultListener;
import transition.OverlayHost;
import viewsupport.ContentBuilder;
import viewsupport.ContentPayload;
import viewsupport.ContentSource;
import app.ui.window.ViewCompatHelper;
import app.util2.BitmapsListener;
import app.util2.JavascriptResultCallback;
import app.util2.WebLoadListener;
import app.tasks2.UiTaskRunner;
import app.tasks2.WebActivityTask;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.evsavex.gcrefresh.GcRefreshLayout;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.Settings2Activity;
import com.evsavex.uisetting.activity.PrintMusicActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.navigation.NavigationView;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MultiRoleCallback implements MenuBuilder.Callback, MenuItemHoverListener, EventCallback, AccessibilityCommand, ThreadResultListener, ContentBuilder, ContentSource, ConfirmCallback, OverlayHost, ItemHandler, WebLoadListener, BitmapsListener, IMqttActionListener

{
    public static Class o;
    public static boolean p;
    public static Method q;
    public static boolean r;
    public static Method s;
    public static boolean t;
    // selects which of the merged roles this instance plays
    public final int m;
    // the object the selected role works on
    public Object n;

    /**
     * Only m is set here: flag is ignored and n stays null, so any method that casts and uses n
     * cannot be called on such an instance.
     */
    public MultiRoleCallback(int mode, boolean flag) {
        m = mode;
    }

    /**
     * General pairing of a prepared target with a mode, used by A and B for modes 21 and 22. The
     * caller must pass a target whose type matches the methods that will be called for that mode.
     */
    public MultiRoleCallback(Object target, int mode) {
        m = mode;
        n = target;
    }

    /**
     * Stores the group's overlay, not the group itself, under mode 0.
     */
    public MultiRoleCallback(ViewGroup group) {
        this.m = 0;
        this.n = group.getOverlay();
    }

    public MultiRoleCallback(int mode) {
        this.m = mode;
        // Mode 29 gets an empty list with room for two entries. Every other mode gets an
        // accessibility node provider chosen by API level, and the provider receives this instance
        // so it can call back into x, y and G.
        switch (mode) {
            case 29:
                ArrayList arrayList = new ArrayList(2);
                this.n = arrayList;
                return;
            default:
                // The API 26 provider is chosen on Android 8.0 and later; older releases get the
                // legacy provider.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.n = new NodeProviderApi26(this);
                    return;
                } else {
                    this.n = new NodeProviderLegacy(this);
                    return;
                }
        }
    }

    public MultiRoleCallback(ContentInfo info) {
        this.m = 16;
        // getClass is called only for its side effect: a null info throws NullPointerException
        // here, not later when a reader method casts n.
        info.getClass();
        this.n = (ContentInfo) info;
    }

    public MultiRoleCallback(Context context, GestureDetector.OnGestureListener onGestureListener, int mode) {
        this.m = mode;
        switch (mode) {
            case 18:
                // Mode 18 nests a second instance in mode 17, and that instance holds the
                // GestureDetector, so in this mode the detector sits one level deeper inside n.
                this.n = new MultiRoleCallback(context, onGestureListener, 17);
                return;
            default:
                // With a null Handler the detector creates its own on the calling thread, so this
                // path must run on a thread that has a Looper.
                this.n = new GestureDetector(context, onGestureListener, null);
                return;
        }
    }

    public MultiRoleCallback(ClipData clipData, int source) {
        // Mode 15 is the builder role: setExtras, setFlags, t and build all cast n to
        // ContentInfo.Builder, and build turns the result into a mode 16 reader.
        this.m = 15;
        this.n = new ContentInfo.Builder(clipData, source);
    }

    /**
     * Note the parameter order: arg1 comes before what. So v(5, 9, x) gives a message with what 9
     * and arg1 5, while arg2 stays 0 and no target is set.
     */
    public static Message v(int arg1, int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        return message;
    }

    /**
     * Wraps a collection description in mode 21, with the hierarchical flag always false. Example:
     * A(3, 2, mode) describes a grid of 3 rows and 2 columns with the given selection mode.
     */
    public static MultiRoleCallback A(int rowCount, int columnCount, int selectionMode) {
        android.view.accessibility.AccessibilityNodeInfo.CollectionInfo obtain;
        obtain = android.view.accessibility.AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode);
        return new MultiRoleCallback(obtain, 21);
    }

    /**
     * selected is the first parameter here but is passed last to obtain, and the heading flag is
     * always false. Example: B(true, 0, 1, 2, 1) marks the single cell at row 0, column 2 as
     * selected, under mode 22.
     */
    public static MultiRoleCallback B(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo obtain;
        obtain = android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
        return new MultiRoleCallback(obtain, 22);
    }

    // reads a field the library keeps package-private, or gives fallback when it cannot
    private static Object fieldOf(Object owner, Class type, String name, Object fallback) {
        // Any reflective failure, such as a renamed field or a denied access, returns the
        // fallback. A value of the wrong type is not caught here and instead surfaces as
        // ClassCastException at the caller's cast.
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return fallback;
        }
    }

    private final void C() {
    }

    private final void D() {
    }

    private final void E(MenuBuilder menu) {
    }

    private final void F(MenuBuilder menu) {}

    @Override
    public void a() {
        int mode = this.m;
    }

    @Override
    public void o(ViewGroup viewGroup, View view) {

    }

    @Override
    public boolean e(View view) {
        // Dismiss role: n must be the SwipeDismissBehavior. A view the behavior refuses is left
        // untouched and false is returned.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.n;
        if (!behavior.canSwipeDismissView(view)) {
            return false;
        }
        boolean toRight = false;
        WeakHashMap viewMap = ViewCompatHelper.viewMap;
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL, so isRtl holds only for right-to-left
        // views.
        boolean isRtl = (ViewCompat.getLayoutDirection(view) == 1) == true ? true : toRight;
        // The swipe direction is read reflectively. If the field cannot be read, the fallback 2 is
        // used, and with 2 the condition below always moves the view to the right.
        int swipeDirection = (Integer) fieldOf(behavior, SwipeDismissBehavior.class, "swipeDirection", 2);
        // toRight becomes false only for direction 0 in an RTL view or direction 1 in an LTR view.
        // Trace: direction 0 in LTR gives true and a shift of +width; direction 0 in RTL gives
        // -width; direction 1 in LTR gives -width.
        if ((swipeDirection != 0 || !isRtl) && (swipeDirection != 1 || isRtl)) {
            toRight = true;
        }
        // A shift of one full width plus zero alpha leaves the view out of its slot and invisible,
        // which is the end state of a dismiss, reached here without animation.
        view.offsetLeftAndRight(toRight ? view.getWidth() : -view.getWidth());
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public void f(int resultCode, Serializable serializable) {
        // For result codes 6, 7 and 8 the payload is cast to Throwable. For those codes, a payload
        // of another type throws ClassCastException before the result code is stored.
        if (!(resultCode != 6 && resultCode != 7 && resultCode != 8)) {
            Throwable th = (Throwable) serializable;
        }
        ((ProfileInstallReceiver) n).setResultCode(resultCode);
    }

    /**
     * Always returns false, so no virtual-view action is reported as handled.
     */
    public boolean G(int virtualViewId, int action, Bundle bundle) {
        return false;
    }

    @Override
    public void onLoadStarted() {
        // Web-load roles keep an ActionRunnable in n, whose target is the WebActivity being
        // driven.
        WebActivity activity = (WebActivity) ((ActionRunnable) this.n).target;
        // defaultEnabled is cleared on the first started load, so stored values are filled in at
        // most once per activity, not on every page the web view opens.
        if (activity.defaultEnabled) {
            // Filling runs when either value is non-empty. For example, with an empty username and
            // a stored password, the first input gets an empty value and the second gets the
            // password.
            if (!TextUtils.isEmpty(activity.username) || !TextUtils.isEmpty(activity.password)) {
                String username = activity.username;
                String password = activity.password;
                // fills the first two inputs of the page with the stored values, quoted as JS string literals
                activity.webView.evaluateJavascript("javascript:var inputs = document.getElementsByTagName(\"input\"); for(var i = 0; i < inputs.length; i++){ if(i == 0){inputs[i].value = " + JSONObject.quote(username) + "}if(i == 1){inputs[i].value = " + JSONObject.quote(password) + "}}", new JavascriptResultCallback(1));
            }
            // Cleared even when both values are empty, so later loads never try again.
            activity.defaultEnabled = false;
        }
    }

    @Override
    public void onLoadFinished() {
        // A finished load shows the web view, hides the bar and resets progress to 0, so the next
        // load's onProgress starts from an empty bar, not a full one.
        ActionRunnable action = (ActionRunnable) this.n;
        ((WebActivity) action.target).progressBar.setProgress(100);
        WebActivity webActivity = (WebActivity) action.target;
        webActivity.visible(webActivity.webView);
        WebActivity webActivity1 = (WebActivity) action.target;
        webActivity1.gone(webActivity1.progressBar);
        ((WebActivity) action.target).progressBar.setProgress(0);
    }

    @Override
    public void onProgress(int progress) {
        // Each progress update also makes the bar visible again, because onLoadFinished hides it.
        // The value is passed through as is, so its range is whatever the web view reports.
        ActionRunnable action = (ActionRunnable) this.n;
        ((WebActivity) action.target).progressBar.setProgress(progress);
        WebActivity webActivity = (WebActivity) action.target;
        webActivity.visible(webActivity.progressBar);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) n).setExtras(bundle);
    }

    @Override
    public void setFlags(int flags) {
        ((ContentInfo.Builder) n).setFlags(flags);
    }

    @Override
    public void setVisibility(int visibility) {
        ((View) n).setVisibility(visibility);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        int mode = this.m;
    }

    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        ((NestedMenuPopup) this.n).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        NestedMenuPopup popup = (NestedMenuPopup) this.n;
        Handler handler = popup.handler;
        // A null token clears every pending callback on the popup's handler, so only the removal
        // scheduled by the latest hover can still run.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popup.shownMenus;
        int size = arrayList.size();
        int i = 0;
        // Linear search, by identity, for the hovered menu among the menus currently shown. i ends
        // at -1 when the menu is not found.
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menu == ((ShownMenu) arrayList.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        // When the hovered menu is not among the shown menus nothing is posted, although the
        // pending callbacks were already cleared above.
        if (i != -1) {
            int i2 = i + 1;
            ShownMenu none = null;
            // next is the entry after the hovered menu, or null when the hovered menu is the last
            // one shown. Example: with shown menus [A, B, C], hovering in B gives i = 1 and next =
            // C.
            ShownMenu next = i2 < arrayList.size() ? (ShownMenu) arrayList.get(i2) : none;
            DelayedRemoval removal = new DelayedRemoval(this, next, item, menu, 11);
            // postAtTime expects uptime, so the removal is due 200 ms from now on that clock.
            // Posting with menu as the token is what lets onItemHoverExit cancel it.
            long uptime = SystemClock.uptimeMillis() + 200L;
            popup.handler.postAtTime(removal, menu, uptime);
        }
    }

    @Override
    public int u() {
        // Reader role (mode 16): u, getFlags, d and r all read the wrapped ContentInfo.
        return ((ContentInfo) n).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) n).getFlags();
    }

    @Override
    public ClipData d() {
        return ((ContentInfo) n).getClip();
    }

    @Override
    public String toString() {
        // Only mode 16 gets the ContentInfoCompat form, which embeds the wrapped info's own
        // string; every other mode uses Object.toString.
        switch (this.m) {
            case 16:

                return "ContentInfoCompat{" + ((ContentInfo) this.n) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public ContentInfo r() {
        return (ContentInfo) n;
    }

    @Override
    public void t(Uri uri) {
        ((ContentInfo.Builder) n).setLinkUri(uri);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        // Mode 1 handles nothing. Every other mode treats n as a NavigationView and forwards the
        // item to that view's selection listener.
        switch (this.m) {
            case 1:
                return false;
            default:
                NavigationView view = (NavigationView) this.n;
                // The listener is read reflectively. When the field cannot be read or is unset,
                // the item is reported as not handled.
                NavigationView.OnNavigationItemSelectedListener listener = (NavigationView.OnNavigationItemSelectedListener) fieldOf(view, NavigationView.class, "listener", null);
                return listener != null && listener.onNavigationItemSelected(menuItem);
        }
    }

    @Override
    public boolean onItemSelected(SettingListFragment page, int requestCode) {

        // Starts PrintMusicActivity for a result under the caller's request code, with no options
        // bundle, and always reports the selection as handled.
        Intent intent = new Intent(page.getContext(), PrintMusicActivity.class);
        page.startActivityForResult(intent, requestCode, null);
        return true;
    }

    @Override
    public ContentPayload build() {
        // Builds the ContentInfo and wraps it in a new mode 16 instance, so the payload exposes
        // the result through the reader methods.
        return new ContentPayload(new MultiRoleCallback(((ContentInfo.Builder) n).build()));
    }

    @Override
    public void onBitmapsReady(ArrayList arrayList) {
        // n holds a UiTaskRunner, and the WebActivityTask that runner targets carries the activity
        // that prints.
        WebActivity activity = ((WebActivityTask) ((UiTaskRunner) this.n).target).activity;

        // The list is replaced before submitPrintJob, so the new bitmaps are the ones printed.
        activity.printContents = arrayList;


        activity.submitPrintJob();
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        // Four roles share this callback. Modes 11 and 13 receive a script to inject for the two
        // HTML activities; mode 12 and the default receive cached email details for them.
        int mode = this.m;
        switch (mode) {
            case 11:
                AutoProcessHtmlActivity activity = (AutoProcessHtmlActivity) ((ActionRunnable) this.n).target;
                // The result is taken as the script to inject. A null result leaves injectedJs
                // null, and the web view is then created without a script.
                String autoScript = (String) data;
                // Results that arrive after the activity is destroyed are ignored. The web view is
                // set up only once, guarded by resumedOnce; later results only replace
                // injectedJs.
                if (!activity.finishing) {
                    activity.injectedJs = autoScript;
                    if (!activity.resumedOnce) {
                        activity.resumedOnce = true;
                        activity.pageFinished = false;
                        // Whether this page auto-prints follows the setting as it stands when the
                        // first result arrives.
                        activity.pendingAutoPrint = activity.autoPrintEnabled;
                        // An existing web view is reused. The script is applied only to a newly
                        // created view, so a reused view keeps whatever script it already had.
                        if (activity.webView == null) {
                            activity.webView = new PackageWebview(activity.getApplicationContext(), -1, !activity.hasDisplayTemplate);
                            activity.webView.setHorizontalScrollBarEnabled(false);
                            String js = activity.injectedJs;
                            if (js != null) {
                                activity.webView.setInjectedJs(js);
                            }
                        }
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view is full width
                        // and its height follows the page.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        // Network images are blocked exactly when networkImage is false.
                        activity.webView.setBlockNetworkImage(!activity.networkImage);
                        if (activity.useCustomWeb) {
                            activity.webView.setOpenOptimization(activity.webOptimization);
                        }
                        // With a display template, the page runs with JavaScript off. The
                        // constructor's last argument above is also the negation of this flag.
                        if (activity.hasDisplayTemplate) {
                            activity.webView.getSettings().setJavaScriptEnabled(false);
                        }
                        activity.webView.setAppCachePath(activity.getFilesDir().getAbsolutePath() + "/emcache");
                        // The container is emptied first, so after reattachment it holds only this
                        // web view.
                        activity.contentLayout.removeAllViews();
                        activity.contentLayout.addView(activity.webView, layoutParams);
                        // The progress listener is attached before loading begins, so it is in
                        // place for this load from its start.
                        activity.webView.setOnWebViewProgressListener(new AutoProcessHtmlListener(activity, 5));
                        activity.loadHtmlFile(activity.filePath, false);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                // Mode 12: n is the AutoProcessHtmlListener that holds the activity.
                AutoProcessHtmlActivity activity2 = ((AutoProcessHtmlListener) this.n).activity;
                // A null result, or an activity that is finishing, leaves the screen untouched.
                if (!activity2.finishing && data != null) {
                    CacheEmailInfo cacheEmailInfo = (CacheEmailInfo) data;
                    activity2.requestTime = cacheEmailInfo.getDateTime();
                    // Both areas are cleared before they are refilled, so repeated results replace
                    // the shown date and reasons instead of adding to them.
                    activity2.dateTimeLayout.removeAllViews();
                    activity2.reasonLayout.removeAllViews();
                    XMLOrderInfo.Elements dateElements = new XMLOrderInfo.Elements();
                    dateElements.setPrefix(activity2.requestTime);
                    dateElements.setHide(0);
                    dateElements.setFont("111");
                    activity2.dateTimeLayout.addView(activity2.createElementRow(dateElements));
                    List<PrintInfo> list = cacheEmailInfo.getReasonList();
                    // One row is added per reason, in list order. An empty list leaves the reason
                    // area blank.
                    for (PrintInfo printInfo : list) {
                        XMLOrderInfo.Elements reasonElements = new XMLOrderInfo.Elements();
                        reasonElements.setPrefix(printInfo.getInfo());
                        reasonElements.setHide(0);
                        reasonElements.setFont("211");
                        activity2.reasonLayout.addView(activity2.createElementRow(reasonElements));
                    }
                    // The reason list and HTML are emptied after rendering, so the cached object
                    // no longer holds that content once it has been shown.
                    cacheEmailInfo.getReasonList().clear();
                    cacheEmailInfo.setHtml("");
                    // The loading indicator is hidden here only when isFirstPrint is false;
                    // otherwise it stays visible.
                    if (!activity2.isFirstPrint) {
                        activity2.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 13:
                // Mode 13 mirrors mode 11 for EmailHtmlActivity. It uses isFirst, templateMode,
                // mainWebView and contentWebViewLayout in place of resumedOnce,
                // hasDisplayTemplate, webView and contentLayout.
                EmailHtmlActivity activity3 = (EmailHtmlActivity) ((ActionRunnable) this.n).target;
                String emailScript = (String) data;
                if (!activity3.finishing) {
                    activity3.injectedJs = emailScript;
                    // isFirst is set on the first result that arrives before finishing, so the web
                    // view setup runs once and later results only replace injectedJs.
                    if (!activity3.isFirst) {
                        activity3.isFirst = true;
                        activity3.pageFinished = false;
                        activity3.pendingAutoPrint = activity3.autoPrintEnabled;
                        if (activity3.mainWebView == null) {
                            activity3.mainWebView = new PackageWebview(activity3.getApplicationContext(), -1, !activity3.templateMode);
                            activity3.mainWebView.setHorizontalScrollBarEnabled(false);
                            String js = activity3.injectedJs;
                            if (js != null) {
                                activity3.mainWebView.setInjectedJs(js);
                            }
                        }
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                        activity3.mainWebView.setBlockNetworkImage(!activity3.networkImage);
                        if (activity3.useCustomWeb) {
                            activity3.mainWebView.setOpenOptimization(activity3.webOptimization);
                        }
                        if (activity3.templateMode) {
                            activity3.mainWebView.getSettings().setJavaScriptEnabled(false);
                        }
                        activity3.mainWebView.setAppCachePath(activity3.getFilesDir().getAbsolutePath() + "/emcache");
                        activity3.contentWebViewLayout.removeAllViews();
                        activity3.contentWebViewLayout.addView(activity3.mainWebView, layoutParams2);
                        activity3.mainWebView.setOnWebViewProgressListener(new EmailHtmlListener(activity3, 5));
                        activity3.loadHtmlFile(activity3.filePath, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                // The default mirrors mode 12 for EmailHtmlActivity: its date and reasons go to
                // that activity's layouts, and dismissLoading runs only when firstPrint is false.
                // Any unlisted mode lands here, so n must then be an EmailHtmlListener.
                EmailHtmlActivity activity4 = ((EmailHtmlListener) this.n).activity;
                if (!activity4.finishing && data != null) {
                    CacheEmailInfo cacheEmailInfo2 = (CacheEmailInfo) data;
                    activity4.orderRequestTime = cacheEmailInfo2.getDateTime();
                    activity4.datetimeLayout.removeAllViews();
                    activity4.reasonLayout.removeAllViews();
                    XMLOrderInfo.Elements dateElements2 = new XMLOrderInfo.Elements();
                    dateElements2.setPrefix(activity4.orderRequestTime);
                    dateElements2.setHide(0);
                    dateElements2.setFont("111");
                    activity4.datetimeLayout.addView(activity4.createElementLayout(dateElements2));
                    List<PrintInfo> list2 = cacheEmailInfo2.getReasonList();
                    for (PrintInfo printInfo2 : list2) {
                        XMLOrderInfo.Elements reasonElements2 = new XMLOrderInfo.Elements();
                        reasonElements2.setPrefix(printInfo2.getInfo());
                        reasonElements2.setHide(0);
                        reasonElements2.setFont("211");
                        activity4.reasonLayout.addView(activity4.createElementLayout(reasonElements2));
                    }
                    cacheEmailInfo2.getReasonList().clear();
                    cacheEmailInfo2.setHtml("");
                    if (!activity4.firstPrint) {
                        activity4.dismissLoading();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public void H(RefreshComponent refreshView, int color) {
        // Refresh roles keep the GcRefreshLayout in n.
        GcRefreshLayout layout = (GcRefreshLayout) this.n;

        // The background paint is created lazily, only once a non-zero color arrives; a color of 0
        // on its own never creates it.
        if (layout.backgroundPaint == null && color != 0) {
            layout.backgroundPaint = new Paint();
        }
        // The header is matched first. A component that is neither the header nor the footer
        // changes no color, though the paint may already have been created above.
        if (refreshView.equals(layout.refreshHeader)) {
            layout.headerBackgroundColor = color;
        } else if (refreshView.equals(layout.refreshFooter)) {
            layout.footerBackgroundColor = color;
        }
    }

    // applies a requested state, or only the vice state when the matching side is not active
    public void I(RefreshState refreshState) {
        // The branch is chosen by the enum's ordinal, so reordering the RefreshState constants
        // changes which state each branch handles.
        int ordinal = refreshState.ordinal();
        GcRefreshLayout layout = (GcRefreshLayout) this.n;
        switch (ordinal) {
            case 0:
                RefreshState currentState = layout.state;
                RefreshState none = RefreshState.None;
                // With the spinner at rest and a state other than None, None is announced. With
                // the spinner away from 0, the state is left as it is and the spinner is animated
                // back to 0 instead.
                if (currentState == none || layout.spinner != 0) {
                    if (layout.spinner != 0) {
                        this.w(0);
                        return;
                    }
                    return;
                } else {
                    layout.notifyStateChanged(none);
                    return;
                }
            case 1:
                // Pull-down states are held back while the current state is opening or refresh is
                // disabled. They are then recorded only as the vice state, which z checks while
                // dragging.
                if (layout.state.isOpening || !layout.checkEnabled(layout.enableRefresh)) {
                    layout.setViceState(RefreshState.PullDownToRefresh);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.PullDownToRefresh);
                    return;
                }
            case 2:
                // Load states also give way while the current state is finishing. They also give
                // way when the footer shows no more data, but only if the following and effective
                // flags are set as well.
                if (!layout.checkEnabled(layout.enableLoadMore) || layout.state.isOpening || layout.state.isFinishing || layout.footerNoMoreData && layout.footerFollowWhenNoMoreData && layout.footerNoMoreDataEffective) {
                    layout.setViceState(RefreshState.PullUpToLoad);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.PullUpToLoad);
                    return;
                }
            case 3:
                if (layout.state.isOpening || !layout.checkEnabled(layout.enableRefresh)) {
                    layout.setViceState(RefreshState.PullDownCanceled);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.PullDownCanceled);
                    // A cancel is announced and then immediately resolved toward None through case
                    // 0, which may first animate the spinner back.
                    I(RefreshState.None);
                    return;
                }
            case 4:
                // Unlike cases 2 and 6, a finishing state does not hold back the pull-up cancel.
                if (!layout.checkEnabled(layout.enableLoadMore) || layout.state.isOpening || layout.footerNoMoreData && layout.footerFollowWhenNoMoreData && layout.footerNoMoreDataEffective) {
                    layout.setViceState(RefreshState.PullUpCanceled);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.PullUpCanceled);
                    I(RefreshState.None);
                    return;
                }
            case 5:
                if (layout.state.isOpening || !layout.checkEnabled(layout.enableRefresh)) {
                    layout.setViceState(RefreshState.ReleaseToRefresh);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.ReleaseToRefresh);
                    return;
                }
            case 6:
                if (!layout.checkEnabled(layout.enableLoadMore) || layout.state.isOpening || layout.state.isFinishing || layout.footerNoMoreData && layout.footerFollowWhenNoMoreData && layout.footerNoMoreDataEffective) {
                    layout.setViceState(RefreshState.ReleaseToLoad);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.ReleaseToLoad);
                    return;
                }
            case 7:
                if (layout.state.isOpening || !layout.checkEnabled(layout.enableRefresh)) {
                    layout.setViceState(RefreshState.ReleaseToTwoLevel);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.ReleaseToTwoLevel);
                    return;
                }
            case 8:
                // TwoLevelReleased, TwoLevel and TwoLevelFinish are pushed without any checks.
                layout.notifyStateChanged(RefreshState.TwoLevelReleased);
                return;
            case 9:
                if (layout.state.isOpening || !layout.checkEnabled(layout.enableRefresh)) {
                    layout.setViceState(RefreshState.RefreshReleased);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.RefreshReleased);
                    return;
                }
            case 10:
                if (layout.state.isOpening || !layout.checkEnabled(layout.enableLoadMore)) {
                    layout.setViceState(RefreshState.LoadReleased);
                    return;
                } else {
                    layout.notifyStateChanged(RefreshState.LoadReleased);
                    return;
                }
            case 11:
                // Refreshing and loading go through the layout's own setters with true, not
                // through a plain state notification.
                layout.setStateRefreshing(true);
                return;
            case 12:
                layout.setStateLoading(true);
                return;
            case 13:
                layout.notifyStateChanged(RefreshState.TwoLevel);
                return;
            case 14:
                // A finish applies only from the matching active state: RefreshFinish needs
                // Refreshing and LoadFinish needs Loading; otherwise nothing happens.
                if (layout.state == RefreshState.Refreshing) {
                    layout.notifyStateChanged(RefreshState.RefreshFinish);
                    return;
                }
                return;
            case 15:
                if (layout.state == RefreshState.Loading) {
                    layout.notifyStateChanged(RefreshState.LoadFinish);
                    return;
                }
                return;
            case 16:
                layout.notifyStateChanged(RefreshState.TwoLevelFinish);
                return;
            // Ordinals above 16 do nothing.
            default:
                return;
        }
    }



    public ValueAnimator w(int endSpinner) {
        GcRefreshLayout layout = (GcRefreshLayout) this.n;
       // Animates the spinner to endSpinner using the layout's rebound interpolator and duration,
       // with 0 as the second argument, and returns the layout's animator.
       return layout.animSpinner(
               endSpinner, 0, layout.reboundInterpolator,
               layout.reboundDuration
       );
    }

    /**
     * Returns null for any id, so no node is produced.
     */
    public AccessibilityNodeInfoCompat x(int virtualViewId) {
        return null;
    }

    /**
     * Returns null for any focus type, so no focused node is reported.
     */
    public AccessibilityNodeInfoCompat y(int focus) {
        return null;
    }

    // moves the spinner to the given offset and updates header, content and footer to match
    public void z(int spinner, boolean dragging) {
        GcRefreshLayout layout = (GcRefreshLayout) this.n;
        // An unchanged offset is skipped, unless the header or footer supports horizontal drag,
        // since that still needs the latest touch position passed on.
        if (layout.spinner == spinner) {
            RefreshComponent header = layout.refreshHeader;
            if (header == null || !header.isSupportHorizontalDrag()) {
                RefreshFooter footer = layout.refreshFooter;
                if (footer == null || !footer.isSupportHorizontalDrag()) {
                    return;
                }
            }
        }
        // previous is kept so later steps know which side the spinner came from, for example to
        // bring the header back to 0 after the spinner crosses below zero.
        int previous = layout.spinner;
        layout.spinner = spinner;
        if (dragging) {
            RefreshState viceState = layout.viceState;
            // States are derived from the offset only while the vice state is dragging or opening.
            // Example: header height 100 with trigger rate 1: spinner 120 asks for
            // ReleaseToRefresh, unless the state is ReleaseToTwoLevel; spinner 50 asks for
            // PullDownToRefresh.
            if (viceState.isDragging || viceState.isOpening) {
                if (spinner > layout.headerHeight * layout.headerTriggerRate) {
                    if (layout.state != RefreshState.ReleaseToTwoLevel) {
                        layout.kernel.I(RefreshState.ReleaseToRefresh);
                    }
                } else if (-spinner > layout.footerHeight * layout.footerTriggerRate && !layout.footerNoMoreData) {
                    layout.kernel.I(RefreshState.ReleaseToLoad);
                } else if (spinner < 0 && !layout.footerNoMoreData) {
                    layout.kernel.I(RefreshState.PullUpToLoad);
                } else if (spinner > 0) {
                    layout.kernel.I(RefreshState.PullDownToRefresh);
                }
            }
        }
        RefreshContentWrapper content = layout.refreshContent;
        SpinnerStyle translate = SpinnerStyle.TRANSLATE;
        if (content != null) {
            int contentOffset;
            int contentMoved;
            // contentOffset is where the content goes and contentMoved says whether to move it. A
            // header that translates the content makes it follow the spinner; one that does not
            // still returns the content to 0 when the spinner was negative before.
            if (spinner >= 0) {
                RefreshHeader header = layout.refreshHeader;
                if (header != null) {
                    if (layout.shouldMoveContent(layout.headerTranslatesContent, header)) {
                        contentOffset = spinner;
                        contentMoved = 1;
                    } else if (previous >= 0) {
                        contentOffset = 0;
                        contentMoved = 0;
                    } else {
                        contentOffset = 0;
                        contentMoved = 1;
                    }
                } else {
                    contentOffset = 0;
                    contentMoved = 0;
                }
            } else {
                contentOffset = 0;
                contentMoved = 0;
            }
            // At spinner 0 both blocks run, and the footer's choice wins when it applies. A
            // non-translating footer returns the content to 0 only when the spinner was positive
            // before.
            if (spinner <= 0) {
                RefreshFooter footer = layout.refreshFooter;
                if (footer != null) {
                    if (layout.shouldMoveContent(layout.footerTranslatesContent, footer)) {
                        contentOffset = spinner;
                        contentMoved = 1;
                    } else if (previous > 0) {
                        contentOffset = 0;
                        contentMoved = 1;
                    }
                }
            }
            if (contentMoved != 0) {
                layout.refreshContent.moveSpinner(contentOffset, layout.headerTranslationHeight, layout.footerTranslationHeight);
                // When no-more-data following is in effect with a translating footer, the footer
                // tracks the content but is never shifted upward: max(0, contentOffset) turns
                // negative offsets into 0.
                if (layout.footerNoMoreData && layout.footerNoMoreDataEffective && layout.footerFollowWhenNoMoreData) {
                    RefreshComponent footerComponent = layout.refreshFooter;
                    if (footerComponent != null && footerComponent.getSpinnerStyle() == translate && layout.checkEnabled(layout.enableLoadMore)) {
                        layout.refreshFooter.getView().setTranslationY(Math.max(0, contentOffset));
                    }
                }
                boolean clipHeader = layout.enableClipHeader;
                SpinnerStyle fixedBehind = SpinnerStyle.FIXED_BEHIND;
                RefreshComponent headerComponent;
                int redrawHeader;
                // The header area needs a redraw when clipping applies to a FIXED_BEHIND header or
                // when a header background color is set. The footer test below works the same way.
                if ((!clipHeader || (headerComponent = layout.refreshHeader) == null || headerComponent.getSpinnerStyle() != fixedBehind) && layout.headerBackgroundColor == 0) {
                    redrawHeader = 0;
                } else {
                    redrawHeader = 1;
                }
                RefreshComponent footerComponent1;
                int redrawFooter;
                if ((!layout.enableClipFooter || (footerComponent1 = layout.refreshFooter) == null || footerComponent1.getSpinnerStyle() != fixedBehind) && layout.footerBackgroundColor == 0) {
                    redrawFooter = 0;
                } else {
                    redrawFooter = 1;
                }
                // Invalidates only when a side that needs redrawing was affected: the header for
                // offsets at or above 0 or coming from above, the footer for offsets at or below 0
                // or coming from below.
                if (redrawHeader != 0 && (contentOffset >= 0 || previous > 0) || redrawFooter != 0 && (contentOffset <= 0 || previous < 0)) {
                    layout.invalidate();
                }
            }
        }
        // The header is updated while the spinner is at or above 0, and once more when it leaves
        // positive values, so it is reported back at offset 0.
        if ((spinner >= 0 || previous > 0) && layout.refreshHeader != null) {
            int offset = Math.max(spinner, 0);
            int headerHeight = layout.headerHeight;
            int maxDragHeight = (int) (headerHeight * layout.headerMaxDragRate);
            // percent is the offset divided by the header height, with a zero height treated as 1.
            // Example: spinner 150 with height 100 gives 1.5, and a max drag rate of 2.5 gives a
            // maxDragHeight of 250.
            float percent = offset * 1.0F / (headerHeight == 0 ? 1 : headerHeight);
            // Updates run when refresh is enabled, or during a RefreshFinish that is not a drag,
            // so the header can still retract after finishing.
            if (layout.checkEnabled(layout.enableRefresh) || layout.state == RefreshState.RefreshFinish && !dragging) {
                // layout.spinner already holds the new value, so this is true only when the offset
                // changed; calls that only move horizontally skip the reposition and onMoving.
                if (previous != layout.spinner) {
                    if (layout.refreshHeader.getSpinnerStyle() == translate) {
                        layout.refreshHeader.getView().setTranslationY(layout.spinner);
                        if (layout.headerBackgroundColor != 0 && layout.backgroundPaint != null && !layout.shouldMoveContent(layout.headerTranslatesContent, layout.refreshHeader)) {
                            layout.invalidate();
                        }
                    } else if (layout.refreshHeader.getSpinnerStyle().scalesView) {
                        View view = layout.refreshHeader.getView();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        ViewGroup.MarginLayoutParams params;
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            params = (ViewGroup.MarginLayoutParams) layoutParams;
                        } else {
                            params = GcRefreshLayout.DEFAULT_MARGIN_PARAMS;
                        }
                        // 1073741824 equals View.MeasureSpec.EXACTLY. The header is forced to the
                        // spinner height minus its vertical margins, floored at 0. Example:
                        // spinner 80 with a top margin of 10 and a bottom margin of 5 gives 65.
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), 1073741824),
                                View.MeasureSpec.makeMeasureSpec(Math.max(layout.spinner - params.bottomMargin - params.topMargin,
                                0), 1073741824));
                        int leftMargin = params.leftMargin;
                        int top = params.topMargin + layout.headerInsetStart;
                        // The scaled header is laid out from the top, offset down by its top
                        // margin plus headerInsetStart.
                        view.layout(leftMargin, top, view.getMeasuredWidth() + leftMargin, view.getMeasuredHeight() + top);
                    }
                    layout.refreshHeader.onMoving(dragging, percent, offset, headerHeight, maxDragHeight);
                }
                // Horizontal drag receives the last touch x and its fraction of the width, with a
                // zero width treated as 1. Example: x 540 on a width of 1080 gives 0.5.
                if (dragging && layout.refreshHeader.isSupportHorizontalDrag()) {
                    int touchX = (int) layout.lastTouchX;
                    int width = layout.getWidth();
                    float ratio = layout.lastTouchX / (width == 0 ? 1 : width);
                    layout.refreshHeader.onHorizontalDrag(touchX, ratio, width);
                }
            }
        }
        // The footer mirrors the header with a negated offset, so spinner -60 gives offset 60. It
        // is also updated once more when the spinner leaves negative values.
        if ((spinner <= 0 || previous < 0) && layout.refreshFooter != null) {
            int offset = -Math.min(spinner, 0);
            int footerHeight = layout.footerHeight;
            int maxDragHeight = (int) (footerHeight * layout.footerMaxDragRate);
            float percent = offset * 1.0F / (footerHeight == 0 ? 1 : footerHeight);
            // Updates run when load more is enabled, or during a LoadFinish that is not a drag.
            if (layout.checkEnabled(layout.enableLoadMore) || layout.state == RefreshState.LoadFinish && !dragging) {
                if (previous != layout.spinner) {
                    if (layout.refreshFooter.getSpinnerStyle() == translate) {
                        layout.refreshFooter.getView().setTranslationY(layout.spinner);
                        if (layout.footerBackgroundColor != 0 && layout.backgroundPaint != null && !layout.shouldMoveContent(layout.footerTranslatesContent, layout.refreshFooter)) {
                            layout.invalidate();
                        }
                    } else if (layout.refreshFooter.getSpinnerStyle().scalesView) {
                        View view = layout.refreshFooter.getView();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        ViewGroup.MarginLayoutParams params;
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            params = (ViewGroup.MarginLayoutParams) layoutParams;
                        } else {
                            params = GcRefreshLayout.DEFAULT_MARGIN_PARAMS;
                        }
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), 1073741824),
                                View.MeasureSpec.makeMeasureSpec(Math.max(-layout.spinner - params.bottomMargin - params.topMargin,
                                0), 1073741824));
                        int leftMargin = params.leftMargin;
                        int topMargin = params.topMargin;
                        // The footer is anchored to the bottom: its bottom edge is the layout's
                        // measured height plus the top margin minus footerInsetStart, and its top
                        // is that edge minus its measured height.
                        int bottom = layout.getMeasuredHeight() + topMargin - layout.footerInsetStart;
                        view.layout(leftMargin, bottom - view.getMeasuredHeight(), view.getMeasuredWidth() + leftMargin, bottom);
                    }
                    layout.refreshFooter.onMoving(dragging, percent, offset, footerHeight, maxDragHeight);
                }
                if (dragging && layout.refreshFooter.isSupportHorizontalDrag()) {
                    int touchX = (int) layout.lastTouchX;
                    int width = layout.getWidth();
                    float ratio = layout.lastTouchX / (width == 0 ? 1 : width);
                    layout.refreshFooter.onHorizontalDrag(touchX, ratio, width);
                }
            }
        }
    }

    // Cancel leaves the protection as it was.
    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        // Mode 19 serves SettingActivity; every other mode treats n as a Settings2Activity.
        switch (this.m) {
            case 19:
                // Both branches clear the global unlock flag before touching the activity, then
                // invalidate the options menu so it is rebuilt for the new state.
                BaseApplication.isUnLock = false;
                SettingActivity activity = (SettingActivity) this.n;
                activity.protectOption();
                activity.invalidateOptionsMenu();
                return;
            default:
                BaseApplication.isUnLock = false;
                int requestCode = Settings2Activity.REQUEST_CODE_DELIMITER;
                Settings2Activity activity2 = (Settings2Activity) this.n;
                ResponseTarget fragment = activity2.currentFragment;
                // The current fragment, if one is set, is notified. Without one, the menu is still
                // refreshed.
                if (fragment != null) {
                    fragment.onUnlockStateChanged(true);
                }
                activity2.invalidateOptionsMenu();
                return;
        }
    }

    @Override
    public String getItemLabel(int index) {
        // Only index -1 yields a label; any other index returns null.
        String musicName = null;
        if (index == -1) {
            String abspath = BaseApplication.getSettingItemsController().settings.getMusicPath();
            // With no stored path, the first listed file becomes the saved music path and its
            // label is derived from it. An empty musicFiles array throws here.
            if (TextUtils.isEmpty(abspath)) {
                AppConfig config = BaseApplication.getSettingItemsController().settings;
                String firstFile = ((MusicSettingsList) this.n).musicFiles[0];
                config.musicPath = firstFile;
                // The label is cut through AppHelper.substring, with 6 and the length minus 4 as
                // bounds.
                musicName = AppHelper.substring(6, firstFile.length() - 4, firstFile);
            } else {
                // A stored path equal to a listed entry gets the same cut as above.
                for (String musicFile : ((MusicSettingsList) this.n).musicFiles) {
                    if (abspath.equals(musicFile)) {
                        return AppHelper.substring(6, abspath.length() - 4, abspath);
                    }
                }
                // Otherwise the label is the file name before its last dot. A name with no dot
                // passes -1 as the end bound.
                String getName = new File(abspath).getName();
                musicName = AppHelper.substring(0, getName.lastIndexOf("."), getName);
            }
        }
        return musicName;
    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        ((ServerControlHandler) this.n).online = false;
        // A failed MQTT action marks the handler offline first, then asks the scheduler to send
        // code 553 with the handler's cache timer id.
        TaskScheduler taskScheduler = TaskScheduler.getInstance();
        int taskId = ((ServerControlHandler) this.n).cacheTimerId;

        taskScheduler.sendMessage(0, 553, taskId, 0);
    }

    @Override
    public void onSuccess(IMqttToken token) {
        // On success, the topic is saved as the host name and the scheduler is notified before the
        // handler is marked online.
        BaseApplication.getSettingItemsController().settings.hostName = ((ServerControlHandler) this.n).topic;
        TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);

        ((ServerControlHandler) this.n).online = true;
    }
}
