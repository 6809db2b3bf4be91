/*
 * Runs one of many unrelated jobs, chosen by taskId, against target, which each case casts to the
 * type it needs. A target of another type throws ClassCastException. Several cases update screens:
 * web view printing, paged holiday settings, drawers, sticky headers and the Firebase push
 * settings page. Case 8 reposts itself every 16 ms, and case 26 asks its target to schedule again
 * until it is stopped. Cases 20 and 22 post a new runner wrapping themselves onto a service
 * handler, so cases 19 and 21 reach their service through two target hops, and the default branch
 * fails a TaskCompletionSource with a timeout.
 */
package app.tasks2;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.dsv.TadCt;
import com.evsavex.base.view.PackageWebview;
import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcswipe.widget.StickyNestedScrollView;
import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.SalesReportsActivity;
import com.evsavex.uisetting.activity.SetHolidayTimeActivity;
import com.evsavex.uisetting.activity.UnLockActivity;
import com.evsavex.uisetting.service.TimingJobService;
import com.evsavex.uisetting.service.TimingService;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.material.internal.MultiRoleCallback;
import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;
import com.ixrozo.administrator.ordermealapp.ui.activity.PrivacyAgreementActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ReportActivity;

import app.bean.Timetable;
import app.cache3.ViewHelper;
import androidx.core.content.ContextCompat;
import app.config.AppConfig;
import app.util.AppUtils;
import app.dialog.TaskScheduler;
import app.download.LoadRestaurantSettingHandle;
import app.setting.listeners.AdvancedResponseCallbacks;
import app.setting.listeners.RadioGroupCheckedListener;
import log.LogManager;
import app.order.IdRes;
import app.mivivia.SubUiRunner;
import app.calendar3.OrderListFragment;
import app.prefs.ColorIds;
import app.prefs.StringResources;
import com.google.android.gms.tasks.TaskCompletionSource;
import app.settings.FcmSettingsFragment;
import fcm.FcmHandler;
import app.settings.SetDeviatingTimeFragment;
import app.settings.SetHolidayTimeFragment;
import app.settings.SetWeekFragment;
import state.StateController;
import app.task3.TaskManager;
import app.tasks.BackgroundTask;
import app.settings.ui.OptionPageAdapter;
import app.upload.RemoteUploader;
import app.print.task.AppTask;
import network.PrinterConnector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only its two final fields, so one instance can be posted again, as case 8 does with
 * postDelayed(this).
 */
public final class UiTaskRunner implements Runnable {
    public final int taskId;
    /**
     * Its required type depends on taskId. For 19 and 21 it is another UiTaskRunner, whose own
     * target is the service.
     */
    public final Object target;

    /**
     * taskId picks the branch in run(). Values 0 to 26 each have a case; every other value,
     * negative ones included, takes the default branch and needs a TaskCompletionSource target.
     */
    public UiTaskRunner(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // leftGravity 3 is Gravity.LEFT and is read only by case 14. childIndex is where case 14's
        // cancel loop starts.
        int leftGravity = 3;
        int childIndex = 0;
        switch (this.taskId) {
            case 0:
                {
                    WebActivityTask task = (WebActivityTask) this.target;
                    WebActivity activity = task.activity;
                    int state = WebActivity.defaultValue;
                    List list = activity.printContents;
                    // The list is emptied as well as unset, so any other holder of it sees no
                    // pages. With printContents null, a repeat print in PrintHtmlTask falls back
                    // to printContent instead of resending old pages.
                    if (list != null) {
                        list.clear();
                        activity.printContents = null;
                    }
                    WebActivity current = task.activity;
                    PackageWebview webview = current.webView;
                    // With no web view nothing is captured, and printContents stays null after the
                    // clearing above.
                    if (webview != null) {
                        // With htmlPrintOptimization the contents arrive later through the callback.
                        // Otherwise they are read and submitted right away on this thread.
                        if (current.htmlPrintOptimization) {
                            webview.captureBitmapsAsync(new MultiRoleCallback(this, 27));
                        } else {
                            current.printContents = webview.captureBitmaps();
                            current.submitPrintJob();
                        }
                    }
                    return;
                }
            case 1:
                {
                    // The cast to WebActivity means a SubUiRunner that holds any other activity
                    // throws ClassCastException here.
                    SubUIActivity activity = (WebActivity) ((SubUiRunner) this.target).activity;
                    int state = WebActivity.defaultValue;
                    String tag = activity.simpleName;
                    activity.finish();
                    return;
                }
            case 2:
                {
                    String title = AdvancedSettingResponseActivity.TITLE;
                    AdvancedSettingResponseActivity m_263a = (AdvancedSettingResponseActivity) target;
                    m_263a.getClass();
                    // The getClass() call above throws NullPointerException for a null target
                    // before anything runs. BackgroundTask job 6 goes through the TaskManager
                    // singleton, and AdvancedResponseCallbacks in mode 1 receives the result.
                    TaskManager.getInstance().execute(new BackgroundTask(m_263a, 6), new AdvancedResponseCallbacks(m_263a, 1));
                    return;
                }
            case 3:
                {
                    RegisterPasswordActivity registerActivity = (RegisterPasswordActivity) target;
                    // Same job as case 6, but on the password field of RegisterPasswordActivity.
                    registerActivity.showSoftInput(registerActivity.passwordEdit);
                    return;
                }
            case 4:
                {
                    SalesReportsActivity reportsActivity = (SalesReportsActivity) target;
                    // A stored loadTaskId of 0 is the only value that starts a load. While any
                    // other id is stored, this case does nothing, so running it twice in a row
                    // creates one task.
                    if (reportsActivity.loadTaskId == 0) {
                        Timetable requestBody = reportsActivity.buildRequest();
                        TaskScheduler scheduler = TaskScheduler.getInstance();
                        LoadRestaurantSettingHandle handle = new LoadRestaurantSettingHandle();
                        // The handle starts unfinished and without a listener, with setting type 8
                        // and the built timetable as its query.
                        handle.finished = false;
                        handle.listenerRef = null;
                        handle.settingType = 8;
                        handle.query = requestBody;
                        // The id from createTask is stored even when it is 0 or less. A positive
                        // id registers the activity through notifyTask and shows loading; anything
                        // else shows the search-failed tip. Only a stored 0 lets a later run start
                        // again.
                        if ((reportsActivity.loadTaskId = scheduler.createTask(handle, 0, null)) > 0) {
                            TaskScheduler.getInstance().notifyTask(null, reportsActivity.loadTaskId, 0, reportsActivity);
                            reportsActivity.showLoading();
                        } else {
                            SalesReportsActivity.showTip(StringResources.tips_search_failed);
                        }
                    }
                    return;
                }
            case 5:
                {
                    int state = SetHolidayTimeActivity.defaultIndex;
                    SetHolidayTimeActivity holidayActivity = (SetHolidayTimeActivity) this.target;
                    holidayActivity.getClass();
                    // Page order is holiday, week, deviating time. Page 0 matches rb_holidays,
                    // which is checked below.
                    ArrayList list = new ArrayList<>();
                    list.add(new SetHolidayTimeFragment());
                    list.add(new SetWeekFragment());
                    list.add(new SetDeviatingTimeFragment());
                    holidayActivity.pagerAdapter = new OptionPageAdapter(holidayActivity.getSupportFragmentManager(), list);
                    // Three pages are at most two apart, so a limit of 2 keeps both other pages
                    // attached whichever page is shown.
                    holidayActivity.viewPager.setOffscreenPageLimit(2);
                    holidayActivity.viewPager.setAdapter(holidayActivity.pagerAdapter);
                    holidayActivity.viewPager.setCanScroll(false);
                    holidayActivity.typeGroup.check(IdRes.rb_holidays);
                    holidayActivity.viewPager.setCurrentItem(0);
                    // The listener is attached after check() and setCurrentItem(0), so the initial
                    // selection never reaches it.
                    holidayActivity.typeGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(holidayActivity, 1));
                    return;
                }
            case 6:
                {
                    UnLockActivity unLockActivity = (UnLockActivity) target;
                    unLockActivity.showSoftInput(unLockActivity.passwordEdit);
                    return;
                }
            case 7:
                {
                    ViewPager viewPager = (ViewPager) target;
                    // Ends a scroll: ViewPager's setScrollState(SCROLL_STATE_IDLE) and populate are
                    // package-private, and a layout pass repopulates the pages.
                    viewPager.requestLayout();
                    return;
                }
            case 8:
                {
                    StickyNestedScrollView scrollView = (StickyNestedScrollView) target;
                    View view = scrollView.stickyView;
                    if (view != null) {
                        // Only the sticky view's strip is invalidated. Its left and right come
                        // from the view, and its top is the view's bottom in content coordinates.
                        int left = scrollView.getLeftForView(view);
                        View view2 = scrollView.stickyView;
                        scrollView.getClass();
                        int top = view2.getBottom();
                        // Adds up getTop() of each ancestor until the direct child of the
                        // scroll content is reached. For example, bottom 40 inside a row with
                        // top 200 gives top 240.
                        while (view2.getParent() != null && view2.getParent() != scrollView.getChildAt(0)) {
                            view2 = (View) view2.getParent();
                            top += view2.getTop();
                        }
                        int right = scrollView.getRightForView(scrollView.stickyView);
                        float scrollY = scrollView.getScrollY();
                        // The bottom edge is height plus stickyOffset plus scrollY. For example
                        // height 50, offset 10 and scrollY 300 give 360.
                        scrollView.invalidate(left, top, right,
                                (int) (scrollView.stickyView.getHeight() + scrollView.stickyOffset + scrollY));
                    }
                    // Keep redrawing the sticky header about once per frame.
                    scrollView.postDelayed(this, 16L);
                    return;
                }
            case 9:
                ((StateController) this.target).setState(0);
                return;
            case 10:
                {
                    FcmSettingsFragment fragment = (FcmSettingsFragment) target;
                    fragment.getClass();
                    AppConfig fireBaseParams = BaseApplication.getSettingItemsController().settings;
                    // If the settings object is null, nothing on the page is refreshed, including
                    // the parameter table.
                    if (fireBaseParams != null) {
                        int color;
                        // pushSwitch 1 gives connected text in green with status "Available" when
                        // FcmHandler reports available, and otherwise connecting text in red. Any
                        // other value shows the close text in red.
                        if (fireBaseParams.pushSwitch == 1) {
                            int statusText = StringResources.fcm_status_connected;
                            // The status starts as windowTitle and is replaced only when the
                            // handler is available.
                            String playStatus = fireBaseParams.windowTitle;
                            if (FcmHandler.getInstance().available) {
                                color = fragment.activity.getColor(ColorIds.barCenterGreen);
                                playStatus = "Available";
                            } else {
                                statusText = StringResources.fcm_status_connecting;
                                color = fragment.activity.getColor(ColorIds.red);
                            }
                            if (!TextUtils.isEmpty(playStatus)) {
                                String stringBuilder = fragment.activity.getString(StringResources.google_play_status) + ":" +
                                playStatus;
                                fragment.googleServiceView.setText(stringBuilder);
                                // Only a status without "Available" turns red. An unavailable
                                // handler therefore shows windowTitle in red unless that title
                                // itself contains "Available".
                                if (!playStatus.contains("Available")) fragment.googleServiceView.setTextColor(ContextCompat.getColor(fragment.activity, ColorIds.red));
                            }
                            fragment.firebaseEnableView.setText(fragment.activity.getString(statusText));
                        } else {
                            fragment.firebaseEnableView.setText(fragment.activity.getString(StringResources.custom_web_close));
                            color = fragment.activity.getColor(ColorIds.red);
                        }

                        // White, drawn over the coloured shape.
                        fragment.firebaseEnableView.setTextColor(Color.WHITE);
                        // One colour, chosen above, is given for every colour argument of the
                        // selector, so the button looks the same in each state.
                        fragment.firebaseEnableView.setBackground(ViewHelper.createStrokedSelectorWidth(color, color, 0, color, 10));
                        fragment.receiveTimeView.setText(String.valueOf(fireBaseParams.pushInterval));
                        String appId = fireBaseParams.getFirebaseAppId();
                        // The app id, project id and api key follow one pattern: an empty value
                        // shows the not-set tip in red, and a set value shows in black after
                        // passing through maskString.
                        if (TextUtils.isEmpty(appId)) {
                            // Red for unset values. Set values use black.
                            fragment.appIdView.setTextColor(Color.RED);
                            fragment.appIdView.setText(StringResources.fcm_not_set_tips);
                        } else {
                            fragment.appIdView.setTextColor(Color.BLACK);
                            fragment.appIdView.setText(FcmSettingsFragment.maskString(4, 4, appId));
                        }
                        String projectId = fireBaseParams.getFirebaseProjectId();
                        if (TextUtils.isEmpty(projectId)) {
                            fragment.projectIdView.setTextColor(Color.RED);
                            fragment.projectIdView.setText(StringResources.fcm_not_set_tips);
                        } else {
                            fragment.projectIdView.setTextColor(Color.BLACK);
                            fragment.projectIdView.setText(FcmSettingsFragment.maskString(3, 3, projectId));
                        }
                        String apiKey = fireBaseParams.getFirebaseApiKey();
                        if (TextUtils.isEmpty(apiKey)) {
                            fragment.apiKeyView.setTextColor(Color.RED);
                            fragment.apiKeyView.setText(StringResources.fcm_not_set_tips);
                        } else {
                            fragment.apiKeyView.setTextColor(Color.BLACK);
                            fragment.apiKeyView.setText(FcmSettingsFragment.maskString(4, 4, apiKey));
                        }
                        // A null topic or send URL becomes empty text. The token key instead falls
                        // back to the label "token".
                        String topic = fireBaseParams.pushUser;
                        if (topic == null) {
                            topic = "";
                        }
                        if (TextUtils.isEmpty(topic)) {
                            fragment.topicView.setText("");
                        } else {
                            fragment.topicView.setText(topic);
                        }

                        String sendUrl = fireBaseParams.pushHost;
                        if (sendUrl == null) {
                            sendUrl = "";
                        }

                        if (TextUtils.isEmpty(sendUrl)) {
                            fragment.sendUrlView.setText("");
                        } else {
                            fragment.sendUrlView.setText(sendUrl);
                        }

                        // repeatCount 0 selects POST and any other value GET. seekPos 0 selects
                        // JSON and any other value form encoding.
                        if (fireBaseParams.repeatCount == 0) {
                            fragment.requestMethodView.setText("POST");
                        } else {
                            fragment.requestMethodView.setText("GET");
                        }

                        if (fireBaseParams.seekPos == 0) {
                            fragment.contentTypeView.setText("application/json");
                        } else {
                            fragment.contentTypeView.setText("application/x-www-form-urlencoded");
                        }

                        String tokenKey = fireBaseParams.pushToken;
                        if (tokenKey == null) {
                            tokenKey = "";
                        }
                        if (TextUtils.isEmpty(tokenKey)) {
                            fragment.tokenKeyView.setText("token");
                        } else {
                            fragment.tokenKeyView.setText(tokenKey);
                        }

                        // Removing the old table first keeps refreshes from stacking tables. With
                        // a null sendParamsLayout the new table is built but never attached.
                        if (fragment.sendParamsLayout != null) fragment.sendParamsLayout.removeAllViews();
                        TableLayout tableLayout = new TableLayout(fragment.activity);
                        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Both columns stretch to share the full width.
                        tableLayout.setColumnStretchable(0, true);
                        tableLayout.setColumnStretchable(1, true);
                        tableLayout.setBackgroundColor(Color.WHITE);
                        String keyTitle = fragment.activity.getString(StringResources.fcm_key);
                        String valueTitle = fragment.activity.getString(StringResources.fcm_value);

                        // Header row of the parameter table.
                        TableRow tableRow = new TableRow(fragment.activity);
                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
                        // Margins of 2 on a grey row over the white table background give the
                        // header a thin grey frame.
                        layoutParams.setMargins(2, 2, 2, 2);
                        tableRow.setLayoutParams(layoutParams);
                        tableRow.setBackgroundColor(Color.GRAY);
                        tableRow.addView(FcmSettingsFragment.createTitleCell(fragment.activity, keyTitle));
                        tableRow.addView(FcmSettingsFragment.createTitleCell(fragment.activity, valueTitle));
                        tableLayout.addView(tableRow);

                        // A LinkedHashMap keeps insertion order, so the rows appear in the order
                        // the parameters were stored.
                        LinkedHashMap urlPapams = fireBaseParams.getUrlParamMap();
                        if (urlPapams.size() > 0) {
                            int size = urlPapams.size();
                            int rowIndex = 0;
                            for (Map.Entry entry : (Set<Map.Entry>) urlPapams.entrySet()) {
                                // Each row gets first and last flags from its position. For 3
                                // params the flags are (true,false), (false,false), (false,true);
                                // a single param gets (true,true), like the "none" row.
                                tableLayout.addView(fragment.createRow(fragment.activity, (String) entry.getKey(), (String) entry.getValue(), rowIndex == 0, rowIndex == size - 1));
                                rowIndex++;
                            }
                        } else {
                            String string3 = fragment.activity.getString(StringResources.fcm_none);
                            // With no parameters, one row shows the "none" text in both columns.
                            tableLayout.addView(fragment.createRow(fragment.activity, string3, string3, true, true));
                        }

                        if (fragment.sendParamsLayout != null) fragment.sendParamsLayout.addView(tableLayout);
                    }
                    return;
                }
            case 11:
                {
                    ((PrivacyAgreementActivity) target).webView.loadUrl("http://privacy.example/soft/privacy.html");
                    return;
                }
            case 12:
                {
                    ReportActivity activity3 = (ReportActivity) target;
                    // The two time fields are passed as the text shown, without parsing, to
                    // startCalculation.
                    ReportActivity.startCalculation(activity3, activity3.startTimeView.getText().toString()
                        , activity3.endTimeView.getText().toString());
                    return;
                }
            case 13:
                {
                    // This getClass() throws NullPointerException when the settings object is
                    // null, so navigateNext(false) runs only once settings exist.
                    BaseApplication.getSettingItemsController().settings.getClass();
                    int state = ssa.DEFAULT_STATE;
                    ((ssa) this.target).navigateNext(false);
                    return;
                }
            case 14:
                {
                    androidx.drawerlayout.widget.b_2 callback = (androidx.drawerlayout.widget.b_2) this.target;
                    int edgeSize = callback.dragger.getEdgeSize();
                    int gravity = callback.gravity;
                    int isLeft;
                    // Gravity 3 is Gravity.LEFT. Any other gravity is handled as the right drawer,
                    // found with 5 (Gravity.RIGHT).
                    if (gravity == 3) {
                        isLeft = 1;
                    } else {
                        isLeft = 0;
                    }
                    DrawerLayout drawerLayout = callback.layout;
                    View view;
                    int peekLeft;
                    if (isLeft != 0) {
                        view = callback.findDrawer(3);
                        // The left drawer's left edge goes to minus its width plus edgeSize, so
                        // edgeSize pixels show. Width 300 and edge 20 give -280.
                        peekLeft = (view != null ? -view.getWidth() : 0) + edgeSize;
                    } else {
                        view = callback.findDrawer(5);
                        // The right drawer's left edge goes to layout width minus edgeSize. Width
                        // 1080 and edge 20 give 1060.
                        peekLeft = drawerLayout.getWidth() - edgeSize;
                    }
                    // Let the drawer peek out and cancel touches going to the other children.
                    if (view != null && (isLeft != 0 && view.getLeft() < peekLeft || isLeft == 0 && view.getLeft() > peekLeft)
                            && drawerLayout.getDrawerLockMode(view) == 0) {
                        callback.dragger.smoothSlideViewTo(view, peekLeft, view.getTop());
                        androidx.drawerlayout.widget.b_2.setPeeking(view);
                        drawerLayout.invalidate();
                        // The opposite drawer is closed so both sides are never open together from
                        // a peek.
                        View otherDrawer = callback.findDrawer(gravity == 3 ? 5 : leftGravity);
                        if (otherDrawer != null) {
                            drawerLayout.closeDrawer(otherDrawer);
                        }
                        if (!callback.childrenCanceled) {
                            long uptimeMillis;
                            long eventTime = uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL, sent at 0,0 to every child so
                            // touches already in progress end.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, eventTime, 3, 0.0F, 0.0F, 0);
                            int childCount = drawerLayout.getChildCount();
                            for (; childIndex < childCount; childIndex++) {
                                drawerLayout.getChildAt(childIndex).dispatchTouchEvent(event);
                            }
                            // The pooled event is recycled only after all children have received
                            // it.
                            event.recycle();
                            // While childrenCanceled stays true, later peeks send no second cancel.
                            callback.childrenCanceled = true;
                        }
                    }
                    return;
                }
            case 15:
                {
                    PrinterConnector connectTask = (PrinterConnector) this.target;
                    // The connector connects to its own stored url field.
                    connectTask.connect(connectTask.url);
                    return;
                }
            case 16:
                {
                    int panelHeight = AppUtils.dpToPx(350.0F);
                    int margin = AppUtils.dpToPx(40.0F);
                    OrderListFragment panelHost = (OrderListFragment) this.target;
                    int measuredHeight = panelHost.datePicker.getMeasuredHeight();
                    int available = BaseApplication.height - measuredHeight;
                    // Height is 350 dp, cut so that 40 dp of space remains. With values of 700 and
                    // 80 px, screen 1600 and picker 900, available is 700; 780 exceeds it, so the
                    // height becomes 620.
                    int height = panelHeight + margin > available ? available - margin : panelHeight;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    panelHost.calendar.setLayoutParams(params);
                    return;
                }
            case 17:
                // Shows the soft keyboard for the edit text passed as target.
                AppHelper.showKeyboard((AppCompatEditText) target);
                return;
            case 18:
                {
                    RemoteUploader uploader = (RemoteUploader) this.target;
                    // The uploader connects to its own stored url field.
                    uploader.startConnect(uploader.url);
                    return;
                }
            case 19:
                {
                    // Restart the app when its main process is gone from the foreground.
                    UiTaskRunner outer = (UiTaskRunner) this.target;
                    String packageName = ((TimingJobService) outer.target).getPackageName();
                    TimingJobService service = (TimingJobService) outer.target;
                    // checkCount grows by one on every check and goes back to 0 only when a
                    // restart happens here.
                    service.checkCount++;
                    // "activity" is the Context.ACTIVITY_SERVICE name.
                    ActivityManager activityManager = (ActivityManager) service.getSystemService("activity");
                    int foreground;
                    checkForeground: {
                        if (activityManager != null) {
                            // The app is in the foreground if a process named like the package has
                            // importance 100 (IMPORTANCE_FOREGROUND). Failing that, any of up to
                            // 100 running tasks whose base activity comes from this package also
                            // counts.
                            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                            if (runningAppProcesses != null) {
                                Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                                scan: while (true) {
                                    if (!iterator.hasNext()) {
                                        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
                                        if (runningTasks.size() <= 0) {
                                            break;
                                        }
                                        Iterator<ActivityManager.RunningTaskInfo> taskIterator = runningTasks.iterator();
                                        ActivityManager.RunningTaskInfo info;
                                        do {
                                            if (!taskIterator.hasNext()) {
                                                break scan;
                                            }
                                            info = taskIterator.next();
                                        } while (info.baseActivity == null
                                                || !info.baseActivity.getPackageName().equals(packageName));
                                    } else {
                                        ActivityManager.RunningAppProcessInfo info = iterator.next();
                                        if (!info.processName.equals(packageName) || info.importance != 100) {
                                            continue;
                                        }
                                    }
                                    foreground = 1;
                                    break checkForeground;
                                }
                            }
                        }
                        foreground = 0;
                    }
                    boolean alive = service.mainHandleAlive;
                    int count = service.checkCount;
                    int pid = service.mainPid;
                    // A restart happens when the app is neither in the foreground nor marked
                    // alive, or on any check after the first since the last reset. A first check
                    // makes the count 1; a second makes it 2 and restarts even in the foreground.
                    if (foreground == 0 && !alive || count > 1) {
                        LogManager.write("main handle had been destroy");
                        int mainPid = service.mainPid;
                        // A pid of 0 means nothing to kill. It is zeroed after killing so a later
                        // restart does not kill it again.
                        if (mainPid != 0) {
                            android.os.Process.killProcess(mainPid);
                            service.mainPid = 0;
                        }
                        Intent intent = LogUtils.getLaunchIntent(service.getApplicationContext(), packageName);
                        if (intent != null) {
                            LogManager.write("restart app");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The extra records the count at restart time, for example timer_2,
                            // before the count returns to 0.
                            intent.putExtra("key", "timer_" + service.checkCount);
                            service.startActivity(intent);
                        }
                        service.checkCount = 0;
                    }
                    return;
                }
            case 20:
                {
                    ((TimingJobService) this.target).handler.post(new UiTaskRunner(this, 19));
                    return;
                }
            case 21:
                {
                    // Restart the app when its main process is gone from the foreground.
                    UiTaskRunner outer = (UiTaskRunner) this.target;
                    String packageName = ((TimingService) outer.target).getPackageName();
                    TimingService service = (TimingService) outer.target;
                    service.checkCount++;
                    ActivityManager activityManager = (ActivityManager) service.getSystemService("activity");
                    restart: {
                        inForeground: {
                            notFound: {
                                if (activityManager != null) {
                                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                                    if (runningAppProcesses != null) {
                                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                                        ActivityManager.RunningAppProcessInfo info;
                                        do {
                                            if (!iterator.hasNext()) {
                                                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
                                                if (runningTasks.size() <= 0) {
                                                    break notFound;
                                                }
                                                Iterator<ActivityManager.RunningTaskInfo> taskIterator = runningTasks.iterator();
                                                ActivityManager.RunningTaskInfo taskInfo;
                                                do {
                                                    if (!taskIterator.hasNext()) {
                                                        break notFound;
                                                    }
                                                    taskInfo = taskIterator.next();
                                                } while (taskInfo.baseActivity == null
                                                        || !taskInfo.baseActivity.getPackageName().equals(packageName));
                                                // A matching task leaves the process loop here, and
                                                // this counts as foreground, just as a matching
                                                // process does.
                                                break;
                                            }
                                            info = iterator.next();
                                        } while (!info.processName.equals(packageName) || info.importance != 100);
                                        break inForeground;
                                    }
                                }
                            }
                            if (!((TimingService) outer.target).mainHandleAlive) {
                                break restart;
                            }
                        }
                        // A foreground or still-alive app returns on the first check (count 1),
                        // and the next check restarts it.
                        if (((TimingService) outer.target).checkCount <= 1) {
                            return;
                        }
                    }
                    LogManager.write("main handle had been destroy");
                    int mainPid = ((TimingService) outer.target).mainPid;
                    if (mainPid != 0) {
                        android.os.Process.killProcess(mainPid);
                        ((TimingService) outer.target).mainPid = 0;
                    }
                    Intent intent = LogUtils.getLaunchIntent(((TimingService) outer.target).getApplicationContext(), packageName);
                    if (intent != null) {
                        LogManager.write("restart app");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("key", "timer_" + ((TimingService) outer.target).checkCount);
                        ((TimingService) outer.target).startActivity(intent);
                    }
                    ((TimingService) outer.target).checkCount = 0;
                    return;
                }
            case 22:
                {
                    ((TimingService) this.target).handler.post(new UiTaskRunner(this, 21));
                    return;
                }
            case 23:
                {
                    AppTask loadItemsTask = (AppTask) this.target;
                    // taskArg holds the SettingsWebCustomActivity. The loading dialog is closed
                    // before queued HTML goes to the service with code 4, and a null htmlList
                    // sends nothing.
                    SettingsWebCustomActivity dialogHost = (SettingsWebCustomActivity) loadItemsTask.taskArg;
                    if (dialogHost.loadingDialog != null) {
                        dialogHost.loadingDialog.dismiss();
                    }
                    SettingsWebCustomActivity webCustomActivity = (SettingsWebCustomActivity) loadItemsTask.taskArg;
                    ArrayList pendingItems = webCustomActivity.htmlList;
                    if (pendingItems != null) {
                        webCustomActivity.dispatchToService(4, pendingItems);
                    }
                    return;
                }
            case 24:
                {
                    SettingsWebCustomActivity webCustomActivity = (SettingsWebCustomActivity) this.target;
                    if (webCustomActivity.webView != null) {
                        CacheEmailInfo cacheEmailInfo = webCustomActivity.emailInfo;
                        if (cacheEmailInfo != null) {
                            cacheEmailInfo.getHtml();
                            // printEnabled is set only when HTML was loaded. With no webView or
                            // no cached info, it keeps its previous value.
                            webCustomActivity.webView.loadDataWithBaseURL(null, webCustomActivity.emailInfo.getHtml(), "text/html", "charset=UTF-8", null);
                            webCustomActivity.printEnabled = true;
                        }
                    }
                    return;
                }
            case 25:
                ((SettingsWebCustomActivity) ((SubUiRunner) this.target).activity).finish();
                return;
            case 26:
                TadCt.tick((TadCt) this.target);
                // stopped is read after tick, so a tick that sets it prevents the schedule call in
                // this same run.
                if (!((TadCt) this.target).stopped) {
                    TadCt tadCt = (TadCt) this.target;
                    tadCt.schedule(tadCt);
                }
                return;
            default:
                {
                    IOException timeout = new IOException("TIMEOUT");
                    // trySetException succeeds only while the task is incomplete, so "No response"
                    // is logged only if no result or error arrived first.
                    if (((TaskCompletionSource) this.target).trySetException(timeout)) {
                        Log.w("Rpc", "No response");
                    }
                    return;
                }
        }
    }

}
