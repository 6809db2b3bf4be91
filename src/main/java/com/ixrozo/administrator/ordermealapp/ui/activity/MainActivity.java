/*
 * Runs the app's main screen: three order-list fragments in a pager that changes only through a
 * radio-button tab bar, a navigation drawer of settings, server, report, product and configurable
 * entries, and toolbar actions for searching and sending CkHandler commands. Each start walks a
 * chain of checks (all-files access, runtime permissions, overlay, battery optimization, exact
 * alarms) that ends in startIdleTasks. startIdleTasks registers two TaskScheduler tasks whose
 * results come back through onTaskSuccess and onTaskFail, keyed by type. refreshSettings copies
 * the shared settings from BaseApplication into fields that updateNavMenu, onPrepareOptionsMenu,
 * the color methods and the lock-task logic then read. Logo and startup work reports through
 * onModelResult, and flags such as activityStopped, loadingShown and optionsMenuStale carry state
 * from one lifecycle callback to the next.
 */
package com.ixrozo.administrator.ordermealapp.ui.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import app.alarm.MusicAlarm;
import barcode.BarcodeFormats;
import app.calendar3.OrderListFragment;
import app.calendar3.PendingOrderFragment;
import app.calendar3.TodayOrderFragment;
import app.click.IntClickListener;
import app.command.CkHandler;
import app.config.AppConfig;
import app.config.ThemeSettings;
import app.crash.LayoutIds;
import app.crash.MenuIds;
import app.crash.ViewIds;
import app.dialog.TaskScheduler;
import app.prompt.DialogArgs;
import app.dialog3.CustomAlertDialog;
import fcm.FcmHandler;
import app.font.PendingRunnable;
import app.idle.IdleHandler;
import app.ini.ServerControlHandler;
import androidx.core.graphics.Insets;
import app.ipc.MessengerIpcClient;
import app.listener.ModelResultListener;
import app.listeners.ConfirmClickListener;
import app.listeners.ExitClickListener;
import app.listeners.FragmentListPagerAdapter;
import app.listeners.InputFocusWatcher;
import app.listeners.MainActivityRunnable;
import app.listeners.MultiModeClickListener;
import app.listeners.PageRefreshListener;
import app.listeners.PermissionResultCallback;
import log.LogManager;
import app.media.RingtonePlayer;
import app.model4.FileRecord;
import app.module.DateFormatter;
import app.prefs.ColorIds;
import app.prefs.PrefsStore;
import app.prefs.StringResources;
import app.prefs.ThemeConstants;
import app.print.aidl.ServerCommHandle;
import app.print2.OrderPrintHandle;
import app.print2.PrePrintHandle;
import app.print3.BluetoothPrinter;
import app.res.Strings;
import service.ServiceStatusMonitor;
import app.setting.listeners.RadioGroupCheckedListener;
import app.task3.TaskManager;
import app.task4.StartupTask;
import app.tasks3.MultiTaskHolder;
import app.ui.dispatch.ActionDispatcher;
import app.ui.notify.UiNotifier;
import app.upgrade.UpgradeHandler;
import app.upload.ModelTask;
import app.util.AppUtils;

import com.evsavex.avi.AVLoadingIndicatorView;
import com.evsavex.base.BaseApplication;
import com.evsavex.base.service.EmptyWebJobService;
import com.evsavex.base.view.CustomViewPager;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.evsavex.uisetting.activity.ProductsActivity;
import com.evsavex.uisetting.activity.UnLockActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import widgetutil.TaskCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity itself is the drawer's item listener, the TaskCallback passed to
 * TaskScheduler.notifyTask, and the ModelResultListener handed to ModelTask and
 * MessengerIpcClient.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, TaskCallback,
        ModelResultListener{
    /**
     * Static, so every instance shares it; initData resets it to false, and when it is true at
     * onDestroy the process is ended after the logs are flushed.
     */
    public static boolean isManualExit = false;
    public boolean refreshPending  =  false;
    /**
     * Set by onResume while lockTaskMode is on; onResume calls stopLockTask only when it is set,
     * and onMyBackPressed skips the exit dialog while it or lockTaskMode is set.
     */
    public boolean lockTaskActive  =  false;
    /**
     * Set when the search dialog opens, so another tap on the search action does nothing while it
     * stays true.
     */
    public boolean searchDialogOpen  =  false;
    /**
     * The three toolbar action flags come from settings.hasPerm(0), (1) and (2) in refreshSettings
     * and are applied in onPrepareOptionsMenu.
     */
    public boolean menuShowF1  =  false;
    public boolean menuShowOk  =  false;
    public boolean menuShowCancel  =  false;
    /**
     * Mirrors settings.banned; while it is true, checkOverlayAndBatteryPermission skips the
     * overlay step entirely.
     */
    public boolean overlayGranted 	 =  false;
    /**
     * Taken from settings.hasPerm(3); updateNavMenu uses it to show or hide the drawer's open
     * item.
     */
    public boolean openItemVisible  =  false;
    /**
     * Copied from settings.loopMusic; task type 7 changes the screen-on behaviour only when it is
     * set.
     */
    public boolean keepScreenOn  =  false;
    /**
     * Set from task type 7 data, where a requested value of false makes it true; while it is true,
     * a screen-on request does not call AppHelper.showOverLockScreen.
     */
    public boolean screenOnSuspended  =  false;
    public boolean idleTaskPending  =  false;// 空闲任务未就绪时，待其启动后补发信号
    public boolean activityStopped  =  false;// 记录 Activity 是否已停止
    public boolean loadingShown  =  false;// 记录 loading 是否已显示，用于 onStart 恢复
    public boolean permissionsChecked  =  false;// 权限是否已经检查过，避免重复弹出
    public boolean optionsMenuStale  =  false;// 设置重新加载后需要重建右侧菜单
    public boolean lockTaskMode  =  false;// 是否锁定任务
    public boolean bluetoothSelectPending  =  false; // 蓝牙打印机选择是否延迟到 Activity 可见后
    public boolean bluetoothPickerOpen  =  false;// 蓝牙设备选择页面是否已打开，避免重复 start
    public ImageView menuLogoView;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView marqueeText;
    public CustomViewPager contentViewPager;
    public ImageView openStatusIcon;
    public ImageView connectFailImage;
    public RadioGroup tabGroup;
    public RadioButton pendingTab;
    public RadioButton todayTab;
    public RadioButton allTab;
    public LinearLayout horizontalLine;
    public View darkDivider1;
    public View lightDivider1;
    public LinearLayout verticalLine1;
    public View verticalDarkDivider1;
    public View verticalLightDivider1;
    public LinearLayout verticalLine2;
    public View verticalDarkDivider2;
    public View verticalLightDivider2;
    public AVLoadingIndicatorView mLoadingView;
    public ConstraintLayout userInfoLayout;
    public ImageView userLogoView;
    public TextView adminNameView;
    public ImageView exitView;
    /**
     * Index 0, 1 or 2 of the selected tab, passed to setTabColors; any other value leaves the tab
     * colors unchanged.
     */
    public int currentTab;
    /**
     * Id of the IdleHandler task created in startIdleTasks; zero means it is not created yet, and
     * sendSigToIdleTask then drops its message.
     */
    public int printerTaskId;
    /**
     * Id of the UiNotifier task; onResume and onStop notify it with 1 and 0 when it is positive,
     * and onDestroy cancels it.
     */
    public int serviceTaskId;
    /**
     * Copied from DeviceInfo.userName in initData with null turned into an empty string; empty
     * shows the menu logo, otherwise the user header with the name.
     */
    public String currentUserName;
    public boolean focusHandled;// onWindowFocusChanged 是否已处理过
    public View topView;
    /**
     * Server entries 0, 1 and 2 come from settings.getPathPart and getEndpointPart; a non-empty
     * URL makes the matching drawer item visible.
     */
    public String serverUrl;
    public String serverTitle;
    public String serverUrlII;
    public String serverTitleII;
    public String serverUrlIII;
    public String serverTitleIII;
    /**
     * Holds settings.workMode; the values 3 and 4 hide the report drawer item.
     */
    public int reportType;
    /**
     * Low four bits of settings.width; the product drawer item shows only when it equals 1.
     * Example: width 0x21 gives 1.
     */
    public int productMode;
    public String openItemTitle;
    /**
     * Colors for unselected tabs (center) and the selected tab (end); zero counts as unset and is
     * replaced by the green color resources.
     */
    public int barCenterColor;
    public int barEndColor;
    /**
     * Theme color from ThemeSettings, used for the toolbar, the drawer header, dialog title bars
     * and the status-bar color.
     */
    public int themeColor;
    /**
     * Position matters: index 0 is pending, 1 today, 2 all. Many methods cast by index, so the
     * list must hold these types at these positions.
     */
    public final ArrayList<Fragment> fragmentList  =  new ArrayList<Fragment>();// Tab 碎片列表
    /**
     * The adapter reads fragmentList through a WeakReference set in initData, so this field is
     * what keeps the fragments reachable.
     */
    public FragmentListPagerAdapter pagerAdapter;// 页面碎片适配器
    /**
     * Created lazily in loadLogoImages; it is cancelled and cleared when onModelResult case 0
     * delivers the menu logo, and in onDestroy.
     */
    public MessengerIpcClient logoTask  =  null;// Logo 图片加载任务
    /**
     * At most one runs at a time: loadLogoImages cancels the previous one before starting another,
     * and onModelResult case 1 and onDestroy cancel and clear it.
     */
    public ModelTask startupTask  =  null;// 启动任务
    /**
     * Registered in initData; the null checks elsewhere register it again only if it is still
     * missing. Its results go to a PermissionResultCallback bound to this activity.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Intent extra names read by reportStartSource.
     */
    public static final String BOOT_TYPE_KEY;
    public static final String BOOT_TYPE_PACKAGE  =  "packageName";

    static  {
        BOOT_TYPE_KEY = "key";
    }

    /**
     * Returns {year, month 1-12, day}. When all three strings are empty it is built from the
     * calendar alone. Otherwise each string is passed to AppHelper.parseInt with the calendar's value as the
     * second argument, and the result is clamped.
     */
    public static int[] resolveDateRange(String paramString1, String paramString2, String paramString3, boolean paramBoolean, Calendar paramCalendar) {
        // Index 0 holds the year, 1 the month, 2 the day.
        int[] arrayOfInt  =  new int[3];
        int i = paramCalendar.get(Calendar.YEAR);
        int j = paramCalendar.get(Calendar.MONTH);
        // k is the 1-based month; j stays the zero-based value that Calendar returns.
        int k = j + 1;
        int m = paramCalendar.get(Calendar.DAY_OF_MONTH);
        if (TextUtils.isEmpty(paramString1) && TextUtils.isEmpty(paramString2) && TextUtils.isEmpty(paramString3)) {
            // With the flag set and no input, the month is j, the zero-based value, and the day is
            // the next day number, rolled over using DateFormatter.getDaysInMonth. Example: 15
            // March 2024 gives j 2 and the result {2024, 2, 16}. On 31 January 2024, j is 0, so
            // the month becomes 12 and the year 2023; day 32 exceeds December's 31 days, so the
            // day becomes 1, the year 2024 and the month 1.
            if (paramBoolean) {
                arrayOfInt[0] = i;
                arrayOfInt[1] = j;
                if (j < 1) {
                    arrayOfInt[1] = 12;
                    arrayOfInt[0] = arrayOfInt[0] - 1;
                }
                arrayOfInt[2] = m + 1;
                if (arrayOfInt[2] > DateFormatter.getDaysInMonth(arrayOfInt[0], arrayOfInt[1])) {
                    arrayOfInt[2] = 1;
                    if (arrayOfInt[1] >= 12) {
                        arrayOfInt[0] = arrayOfInt[0] + 1;
                        arrayOfInt[1] = 1;
                    } else {
                        arrayOfInt[1] = arrayOfInt[1] + 1;
                    }
                }
            } else {
                // Without the flag, the plain current date is returned with a 1-based month.
                arrayOfInt[0] = i;
                arrayOfInt[1] = k;
                arrayOfInt[2] = m;
            }
            return arrayOfInt;
        }
        arrayOfInt[0] = AppHelper.parseInt(paramString1, i);
        // Whatever year is parsed is reduced modulo 2000 and rebased on 2000, so "24" and "2024"
        // both give 2024.
        arrayOfInt[0] = arrayOfInt[0] % 2000;
        arrayOfInt[0] = arrayOfInt[0] + 2000;
        arrayOfInt[1] = AppHelper.parseInt(paramString2, k);
        arrayOfInt[2] = AppHelper.parseInt(paramString3, m);
        // The year is clamped to the current year or the one before. Example in 2024: 2030 becomes
        // 2024 and 2010 becomes 2023.
        if (arrayOfInt[0] > i) { arrayOfInt[0] = i; }
        if (arrayOfInt[0] < i - 1) { arrayOfInt[0] = i - 1; }
        // The month is clamped to 1 to 12, so 0 becomes 1 and 13 becomes 12.
        if (arrayOfInt[1] > 12) { arrayOfInt[1] = 12; }
        if (arrayOfInt[1] < 1) { arrayOfInt[1] = 1; }
        // The day limit uses the current year i, not the clamped year at index 0, so February is
        // sized by this year's calendar.
        if (arrayOfInt[2] > DateFormatter.getDaysInMonth(i, arrayOfInt[1])) { arrayOfInt[2] = DateFormatter.getDaysInMonth(i, arrayOfInt[1]); }

        if (arrayOfInt[2] < 1) { arrayOfInt[2] = 1; }
        return arrayOfInt;
    }

    /**
     * Builds a start-source tag and writes it with LogUtils.log. The checks run in order: both
     * extras, then intent source bounds (treated as a launcher tap), then key only, then package
     * only, else unknown. Example: key "boot" with package "p" gives "st:p,boot".
     */
    public static void reportStartSource(Intent paramIntent) {
        String bootType  =  paramIntent.getStringExtra(BOOT_TYPE_KEY);
        String packageName  =  paramIntent.getStringExtra(BOOT_TYPE_PACKAGE);
        String source;
        if (!TextUtils.isEmpty(bootType) && !TextUtils.isEmpty(packageName)) { source = "st:" + packageName + "," + bootType;
        }
        else if (paramIntent.getSourceBounds() != null) { source = "st:launcher";
        }
        else if (!TextUtils.isEmpty(bootType)) { source = BarcodeFormats.concat("st:", bootType);
        }
        else if (!TextUtils.isEmpty(packageName)) { source = BarcodeFormats.concat("st:", packageName);
        }
        else { source = "st:unknown";
        }
        LogUtils.log(source);
    }

    /**
     * Tab 0 starts selected, and both task ids start at 0, meaning not yet created.
     */
    public MainActivity() {
        currentTab = 0;
        printerTaskId = 0;
        serviceTaskId = 0;
        currentUserName = null;
        focusHandled = false;
    }

    /**
     * Works directly on the views bound in initView (toolbar, drawer, navigation view, tabs,
     * header), so initView must already have run. When no user is logged in, it hands control to
     * LoginServerActivity and finishes; otherwise it tells the server module to proceed and loads
     * the logos.
     */
    @Override
    public final void initData(Bundle paramBundle) {
        isManualExit = false;
        AppHelper.setCurrentActivity(this);
        // Activity result launchers must be registered before the activity reaches STARTED, so
        // this happens here rather than when permissions are first needed.
        if(permissionLauncher==null)permissionLauncher =registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this));
        // A message left by application init is shown once as a dialog and then cleared, so a
        // recreated activity does not show it again.
        if (!TextUtils.isEmpty(BaseApplication.orderTemplateInitResult)) {
            DialogArgs localDialogParams = DialogArgs.create(getContext().getResources().getString(StringResources.tips_init), 0, BaseApplication.orderTemplateInitResult, 0);
            TaskScheduler.getInstance().createTask(localDialogParams, 0, null);
            BaseApplication.orderTemplateInitResult = null;
        }
        reportStartSource(getIntent());
        currentUserName = DeviceInfo.userName;
        currentUserName = currentUserName == null ? "" : currentUserName;
        setSupportActionBar(toolbar);
        gone(mLoadingView);
        toolbar.setTitle("Order");
        // The toggle ties the toolbar's navigation button to the drawer, and syncState makes its
        // icon match the drawer's current state.
        ActionBarDrawerToggle drawerToggle  =  new ActionBarDrawerToggle(this, drawerLayout, toolbar, StringResources.navigation_drawer_open, StringResources.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(new PageRefreshListener(this));// 侧边栏页面刷新监听
        navigationView.setNavigationItemSelectedListener(this);
        openStatusIcon.setOnClickListener(new ExitClickListener(this,0));
        gone(openStatusIcon);
        connectFailImage.setOnClickListener(new IntClickListener(2));
        // After recreation the fragment manager already holds the old fragments; reusing them
        // keeps the pager from adding a second set.
        fragmentList.clear();
        if (paramBundle != null) {
            List<Fragment> localList  =  getSupportFragmentManager().getFragments();
            if (localList.size() > 0) fragmentList.addAll(localList);
        }
        // An empty list means a fresh start; the fixed order added here is what the index casts
        // elsewhere depend on.
        if (fragmentList.size() < 1) {
            fragmentList.add(new PendingOrderFragment());
            fragmentList.add(new TodayOrderFragment());
            fragmentList.add(new OrderListFragment());
        }
        pagerAdapter  =  new FragmentListPagerAdapter(getSupportFragmentManager());
        pagerAdapter.fragments = new WeakReference<>(fragmentList);
        contentViewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages created, so they are not torn down when another tab
        // is shown.
        contentViewPager.setOffscreenPageLimit(3);
        contentViewPager.setAdapter(pagerAdapter);
        // Swiping is disabled; pages change only through the RadioGroup listener installed below.
        contentViewPager.setCanScroll(false);
        pendingTab.setChecked(true);
        tabGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(this, 4));
        refreshPending = false;
        // An empty user name shows the plain menu logo; a name shows the user header with its exit
        // button.
        if (TextUtils.isEmpty(currentUserName)) { visible(menuLogoView); gone(userInfoLayout);
        } else {
            gone(menuLogoView);
            visible(userInfoLayout);
            if (adminNameView != null) adminNameView.setText(currentUserName);
            exitView.setOnClickListener(new ExitClickListener(this,1));
        }
        // Not logged in: the idle handler receives 523 and 549, and the server module receives 552
        // with data 3. isMainActivityDisable is then set and LoginServerActivity is started from
        // the scheduler's context, where FLAG_ACTIVITY_NEW_TASK allows a start from a non-activity
        // context.
        if (!BaseApplication.isLoginOn) {
            TaskScheduler.getInstance().sendMessage(null, 523, 2, IdleHandler.getInstance().handlerId);
            TaskScheduler.getInstance().sendMessage(3, 552, 0, ServerControlHandler.getInstance().moduleId);
            BaseApplication.isMainActivityDisable = true;
            TaskScheduler.getInstance().sendMessage(null, 549, 0, IdleHandler.getInstance().handlerId);
            Intent localIntent = new Intent(TaskScheduler.getInstance().context, LoginServerActivity.class);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            TaskScheduler.getInstance().context.startActivity(localIntent);
            isManualExit = false;
            refreshPending = false;
        }
        // isMainActivityDisable can also be set outside this method; while it is true, this
        // activity finishes here, in onPause and in onResume.
        if (BaseApplication.isMainActivityDisable) { finish();
        } else {
            TaskScheduler.getInstance().sendMessage(0, 552, 0, ServerControlHandler.getInstance().moduleId);
            loadLogoImages();
        }
        // With pushSwitch equal to 1, message 576 with data TRUE goes to the FCM handler.
        if (BaseApplication.getSettingItemsController().settings.pushSwitch == 1) {
            TaskScheduler.getInstance().sendMessage(Boolean.TRUE, 576, 0, FcmHandler.getInstance().status);
        }
    }

    /**
     * Empties the cached path lists of the today and all fragments and asks each to reload from
     * that empty list; onTaskSuccess type 3 calls it for a non-zero result. The casts rely on the
     * fixed fragment order.
     */
    public void deleteAllItem() {
        TodayOrderFragment todayFragment = (TodayOrderFragment) fragmentList.get(1);
        todayFragment.cachedOrderPaths.clear();
        todayFragment.requestOrders(todayFragment.cachedOrderPaths, 0, todayFragment.orderFilterType);

        OrderListFragment allOrdersFragment = (OrderListFragment) fragmentList.get(2);
        allOrdersFragment.orderPaths.clear();
        allOrdersFragment.invokeListScan(allOrdersFragment.orderPaths, 0, allOrdersFragment.orderType);
    }

    /**
     * Loads settings without opening the Bluetooth picker, which needs a visible activity, and
     * then paints the toolbar, header, insets, divider lines and tabs with the theme colors.
     */
    @Override
    public final void initListener() {
        refreshSettings(false);
        toolbar.setBackgroundColor(themeColor);
        menuLogoView.setBackgroundColor(themeColor);
        userInfoLayout.setBackgroundColor(themeColor);
        AppBarLayout appBar  =  (AppBarLayout)findViewById(ViewIds.app_bar_layout);
        // clearFitsSystemWindows and compatibleWithAndroid15 come from BaseActivity; the top view
        // and the pager receive the status-bar color derived from themeColor.
        clearFitsSystemWindows(toolbar, appBar);
        this.compatibleWithAndroid15(topView, this.getStatusBarColor(themeColor), contentViewPager);
        applyBarColors();
        setTabColors(currentTab);
    }

    /**
     * Header views live in navigation header 0, not in the activity layout, so they are looked up
     * on that header view.
     */
    @Override
    public final void initView() {
        toolbar =(Toolbar)findViewById(ViewIds.toolbar);
        drawerLayout = findViewById(ViewIds.dl_drawer_layout);
        navigationView = findViewById(ViewIds.nv_content);
        contentViewPager = findViewById(ViewIds.content_viewpager);
        mLoadingView =  findViewById(ViewIds.reloading);
        marqueeText =  findViewById(ViewIds.marquee_text);
        openStatusIcon = findViewById(ViewIds.toolbar_open_status);
        connectFailImage = findViewById(ViewIds.toolbar_connect_fail_img);
        View headerLayout = navigationView.getHeaderView(0);
        menuLogoView = headerLayout.findViewById(ViewIds.menu_icon_logo);
        userInfoLayout = headerLayout.findViewById(ViewIds.cl_user_info_layout);
        userLogoView = headerLayout.findViewById(ViewIds.iv_user_logo);
        adminNameView = headerLayout.findViewById(ViewIds.tv_admin_name);
        exitView = headerLayout.findViewById(ViewIds.iv_exit);
        tabGroup = findViewById(ViewIds.rg_tab_layout);
        pendingTab =  findViewById(ViewIds.rb_pending);
        todayTab =  findViewById(ViewIds.rb_today);
        allTab =  findViewById(ViewIds.rb_all);
        horizontalLine =  findViewById(ViewIds.ll_horizontal_line);
        darkDivider1 = findViewById(ViewIds.v_dark_1);
        lightDivider1 = findViewById(ViewIds.v_light_1);
        verticalLine1 = findViewById(ViewIds.ll_vertical_line_1);
        verticalDarkDivider1 = findViewById(ViewIds.v_vertical_dark_1);
        verticalLightDivider1 = findViewById(ViewIds.v_vertical_light_1);
        verticalLine2 = findViewById(ViewIds.ll_vertical_line_2);
        verticalDarkDivider2 = findViewById(ViewIds.v_vertical_dark_2);
        verticalLightDivider2 = findViewById(ViewIds.v_vertical_light_2);
        BaseApplication.isMainActivityOn = true;
        topView = findViewById(ViewIds.v_top);
    }

    /**
     * Sends command 513 to the idle task, with the type as its flag; before startIdleTasks has
     * created that task, the request is dropped, because the return value of sendSigToIdleTask is
     * ignored.
     */
    public void freshRequest(int type) {
        sendSigToIdleTask(513, type, null);
    }

    /**
     * Settings are read here, before the layout is inflated, so the window background already has
     * the theme color; this call also sets optionsMenuStale for the next onStart.
     */
    @Override
    public final int getLayoutId() {
        refreshSettings(false);
        getWindow().getDecorView().setBackground(new ColorDrawable(themeColor));
        return LayoutIds.activity_main;
    }

    public void goneLoading() {
        gone(mLoadingView);
        mLoadingView.hide();
    }

    /**
     * Returns false only right after opening the overlay permission screen, so callers wait for a
     * later onStart instead of starting the idle tasks. If overlay drawing is still refused on a
     * later call, the refusal is stored in settings.banned and overlayGranted so the check stops
     * repeating. The idle task then gets 527 with flag 1, at once or later from startIdleTasks
     * through idleTaskPending. The battery step runs whenever the app is not exempt and does not
     * affect the return value.
     */
    public final boolean checkOverlayAndBatteryPermission() {
        // 检查悬浮窗权限
        if (!overlayGranted && !Settings.canDrawOverlays(this)) {
            // First refusal: the system overlay screen opens once for this package;
            // overlayRequested stays true until refreshSettings sees settings.banned turn false.
            if (!overlayRequested) {
                overlayRequested  =  true;
                Intent localIntent  =  new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(localIntent);
                return false;// 等用户从设置页面返回后再继续
            }
            if (BaseApplication.getSettingItemsController() != null && BaseApplication.getSettingItemsController().settings != null) {
                BaseApplication.getSettingItemsController().settings.banned = true;
                overlayGranted = BaseApplication.getSettingItemsController().settings.banned;
                if (!sendSigToIdleTask(527, 1, null)) {
                    idleTaskPending  =  true;
                }
            }
        }

        // A missing PowerManager counts as not exempt, so the exemption request is still made.
        PowerManager pm  =  (PowerManager) getSystemService(POWER_SERVICE);
        boolean isIgnoringOptims  =  (pm != null) ? pm.isIgnoringBatteryOptimizations(getPackageName()) : false;
        if (!isIgnoringOptims) {
            requestIgnoreBatteryOptimizations();
        }
        return true;
    }

    public void invisibleConnectionFail() {
        invisible(connectFailImage);
    }

    public boolean overlayRequested  =  false;  // 悬浮窗权限是否已请求过

    /**
     * Both the LOCKED and the PINNED states count as lock-task mode.
     */
    public boolean isAppInLockTaskMode() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int lockTaskModeState = activityManager.getLockTaskModeState();
        return lockTaskModeState  !=  ActivityManager.LOCK_TASK_MODE_NONE;
    }

    /**
     * On Android 11 and newer, opens the all-files access screen with request code 4 and returns
     * false; onActivityResult code 4 continues the chain from there. Older versions pass at once.
     */
    public final boolean checkAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent localIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(localIntent, 4);
                return false;
            }
        }
        return true;
    }

    /**
     * On Android 12 and newer, opens the exact-alarm settings screen when the app cannot schedule
     * exact alarms; the result is not handled, so the check simply repeats on later starts.
     */
    public final void checkExactAlarmPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                startActivity(intent);
            }
        }
    }

    /**
     * Looks in the image folder for files whose name before the last dot is "menu_logo" or
     * "startup_logo". Example: "menu_logo.png" matches, "menu_logo_2.png" does not. A menu logo is
     * sent to logoTask and returns in onModelResult case 0. Without one, ThemeConstants.menuLogo
     * is sent and, given write access, StartupTask(7) runs. A missing startup logo runs
     * StartupTask(6) under the same condition. Last, a new ModelTask with StartupTask(14) starts,
     * and it reports in onModelResult case 1.
     */
    public final void loadLogoImages() {
        // 菜单 Logo
        File dir = new File(StorageUtils.getStoragePath("evsavex/image"));
        StorageUtils.makeDirs(dir);
        File[] files = dir.listFiles();
        boolean menuLogoFound = false;
        // File.listFiles returns null when the path is not a readable directory, so null and empty
        // arrays both skip the scan; storage read access is also required.
        if (files != null && dir.exists() && files.length > 0 && DeviceInfo.canReadStorage(BaseApplication.getContext())) {
            for (File logoFile : files) {
                String fileName = logoFile.getName();
                String namePart = AppHelper.substring(0, fileName.lastIndexOf("."), fileName);
                if (namePart.equals("menu_logo")) {
                    // An existing logoTask is reused, and the break means only the first matching
                    // file is sent.
                    if (logoTask == null) logoTask = new MessengerIpcClient(this, 0, 7);
                    logoTask.sendFile(BaseApplication.getContext(), 0, logoFile);
                    menuLogoFound = true;
                    break;
                }
            }
        }
        if (!menuLogoFound) {
            if (logoTask == null) logoTask = new MessengerIpcClient(this, 0, 7);
            logoTask.sendFile(BaseApplication.getContext(), ThemeConstants.menuLogo, null);
            if (DeviceInfo.canWriteStorage(BaseApplication.getContext())) {
                TaskManager.getInstance().execute(new StartupTask(7), null);
            }
        }
        //启动画面Logo
        dir = new File(StorageUtils.getStoragePath("evsavex/image"));
        StorageUtils.makeDirs(dir);
        files = dir.listFiles();
        boolean startupLogoFound = false;
        if (files != null && dir.exists() && files.length > 0 && DeviceInfo.canReadStorage(BaseApplication.getContext())) {
            for (File logoFile : files) {
                String fileName = logoFile.getName();
                String namePart = AppHelper.substring(0, fileName.lastIndexOf("."), fileName);
                if (namePart.equals("startup_logo")) {
                    startupLogoFound = true;
                    break;
                }
            }
        }
        if (!startupLogoFound) {
            if (DeviceInfo.canWriteStorage(BaseApplication.getContext())) {
                TaskManager.getInstance().execute(new StartupTask(6), null);
            }
        }

        // Cancelling first keeps a single startup task, since this method runs from initData and
        // again from the permission result.
        if (startupTask != null) {
            startupTask.cancel();
            startupTask  =  null;
        }
        startupTask  =  new ModelTask(1, this);
        startupTask.start(1, new StartupTask(14));
    }

    /**
     * The selected tab gets barEndColor and the other two get barCenterColor. Example: currentTab
     * 1 paints the today tab with the end color and the pending and all tabs with the center
     * color.
     */
    public final void setTabColors(int currentTab) {
        if (barCenterColor == 0) barCenterColor = getResources().getColor(ColorIds.barCenterGreen);
        if (barEndColor == 0) barEndColor = getResources().getColor(ColorIds.barEndGreen);
        switch (currentTab) {
            case 0:
                if (pendingTab != null) pendingTab.setBackgroundColor(barEndColor);
                if (todayTab != null) todayTab.setBackgroundColor(barCenterColor);
                if (allTab != null) allTab.setBackgroundColor(barCenterColor);
                break;
            case 1:
                if (pendingTab != null) pendingTab.setBackgroundColor(barCenterColor);
                if (todayTab != null) todayTab.setBackgroundColor(barEndColor);
                if (allTab != null) allTab.setBackgroundColor(barCenterColor);
                break;
            case 2:
                if (pendingTab != null) pendingTab.setBackgroundColor(barCenterColor);
                if (todayTab != null) todayTab.setBackgroundColor(barCenterColor);
                if (allTab != null) allTab.setBackgroundColor(barEndColor);
                break;
        }
    }

    /**
     * Divider lines show only when both theme strings are non-empty; otherwise their three
     * containers are hidden. The containers take barCenterColor, the "dark" dividers take the
     * color parsed from lightLine, and the "light" dividers take the color parsed from darkLine.
     */
    public final void applyBarColors() {
        String centerColorStr = BaseApplication.getSettingItemsController().theme.lightLine;
        String endColorStr = BaseApplication.getSettingItemsController().theme.darkLine;

        if (barCenterColor == 0) barCenterColor = getResources().getColor(ColorIds.barCenterGreen);
        if (barEndColor == 0) barEndColor = getResources().getColor(ColorIds.barEndGreen);

        if (!TextUtils.isEmpty(centerColorStr) && !TextUtils.isEmpty(endColorStr)) {
            int centerColor = 0;
            int endColor = 0;

            visible(horizontalLine,verticalLine1,verticalLine2);
            if(horizontalLine!=null)horizontalLine.setBackgroundColor(barCenterColor);
            if(verticalLine1!=null)verticalLine1.setBackgroundColor(barCenterColor);
            if(verticalLine2!=null)verticalLine2.setBackgroundColor(barCenterColor);

            // 8 位颜色串按 AARRGGBB 解析
            if (centerColorStr.length()> 6) {
                // Example: "80FF0000" gives a 128, r 255, g 0, b 0. Each pair must be hex digits,
                // because Integer.valueOf with radix 16 throws NumberFormatException otherwise.
                int a = Integer.valueOf(AppHelper.substring(0, 2, centerColorStr), 16);
                int r = Integer.valueOf(AppHelper.substring(2, 4, centerColorStr), 16);
                int g = Integer.valueOf(AppHelper.substring(4, 6, centerColorStr), 16);
                int b = Integer.valueOf(AppHelper.substring(6, 8, centerColorStr), 16);
                centerColor = Color.argb(a, r, g, b);
            } else  if (centerColorStr.length() == 6) {
                // Six characters are read as RRGGBB with full alpha; a shorter string leaves the
                // color at 0, which is fully transparent.
                centerColor = Color.parseColor("#" + centerColorStr);
            }
            // The end color follows the same length rules as the center color.
            if (endColorStr.length() > 6) {
                int a = Integer.valueOf(AppHelper.substring(0, 2, endColorStr), 16);
                int r = Integer.valueOf(AppHelper.substring(2, 4, endColorStr), 16);
                int g = Integer.valueOf(AppHelper.substring(4, 6, endColorStr), 16);
                int b = Integer.valueOf(AppHelper.substring(6, 8, endColorStr), 16);
                endColor = Color.argb(a, r, g, b);
            } else  if (endColorStr.length() == 6) {
                endColor = Color.parseColor("#" + endColorStr);
            }
            if (darkDivider1 != null) darkDivider1.setBackgroundColor(centerColor);
            if (lightDivider1 != null) lightDivider1.setBackgroundColor(endColor);
            if (verticalDarkDivider1 != null) verticalDarkDivider1.setBackgroundColor(centerColor);
            if (verticalLightDivider1 != null) verticalLightDivider1.setBackgroundColor(endColor);
            if (verticalDarkDivider2 != null) verticalDarkDivider2.setBackgroundColor(centerColor);
            if (verticalLightDivider2 != null) verticalLightDivider2.setBackgroundColor(endColor);
        } else {
            gone(horizontalLine,verticalLine1,verticalLine2);
        }
    }

    /**
     * A task whose id is non-zero is not created again; an id of 0 from createTask is retried on
     * the next call.
     */
    public final void startIdleTasks() {
        if (printerTaskId == 0) {
            printerTaskId = TaskScheduler.getInstance().createTask(IdleHandler.getInstance(), 0, null);
            if (printerTaskId > 0) {
                // The activity is registered as the task's callback through notifyTask with -1,
                // and only after a positive id.
                TaskScheduler.getInstance().notifyTask(null, printerTaskId, -1, this);
                // Replays the overlay-refusal signal that checkOverlayAndBatteryPermission could
                // not deliver before this task existed.
                if (idleTaskPending) {
                    idleTaskPending = false;
                    sendSigToIdleTask(527, 1, null);
                }
            }
        }
        if (serviceTaskId == 0) {
            serviceTaskId = TaskScheduler.getInstance().createTask(UiNotifier.key(), 0, null);
            if (serviceTaskId > 0) {
                TaskScheduler.getInstance().notifyTask(null, serviceTaskId, -1, this);
            }
        }
        // 等 Activity 可见后重新加载配置，此时蓝牙选择页面能正常显示
        if(bluetoothSelectPending) refreshSettings(true);
    }

    /**
     * Handles request codes 2 (settings), 5 (unlock before settings), 4 (all-files access screen)
     * and 6 (Bluetooth picker).
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 returns from SettingActivity. Bit 0 of the "result" extra, on RESULT_OK,
        // means the theme must be reapplied. freshRequest(1) runs whatever the result was.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null && (data.getIntExtra("result", 0) & 1) > 0) {
                initListener();
                TodayOrderFragment todayOrderFragment = (TodayOrderFragment) this.fragmentList.get(1);
                todayOrderFragment.refreshTint();
                // With the theme bit set, initListener reloads settings and repaints, and then the
                // today and all fragments retint.
                OrderListFragment orderListFragment = (OrderListFragment) fragmentList.get(2);
                orderListFragment.refreshTheme();
            }
            freshRequest(1);

        } else if (requestCode == 5) {
            // After a successful unlock, settings open with code 2, so their result comes back
            // through the branch above.
            if (resultCode == RESULT_OK) {
                startActivityForResult(new Intent(getContext(), SettingActivity.class), 2);
            }
        } else if (requestCode == 4) {
            // On return from the all-files screen, any runtime permissions still missing are
            // requested. Unlike onStart, this list skips the storage availability test and the
            // location and Bluetooth permissions. When nothing is missing, the chain goes straight
            // on to the overlay check and the idle tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                ArrayList permissionList = new ArrayList();
                String[] permissions;
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
                    permissions  =  tiramisuPermissions;
                }else{
                    permissions  =  legacyPermissions;
                }
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                    }
                }
                if (permissionList.size() > 0) {
                    String[] result  =  (String[])permissionList.toArray(new String[0]);
                    // The launcher is created in initData and then reused.
                    if(permissionLauncher==null)permissionLauncher =registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this));
                    permissionLauncher.launch(result);
                } else {
                    permissionsChecked  =  true;
                    if (checkOverlayAndBatteryPermission()) startIdleTasks();
                }
                permissionList.clear();
            }
        } else if (requestCode == 6) {
            bluetoothPickerOpen = false; // 蓝牙设备选择页面关闭，恢复标记
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.main, menu);
        return true;
    }

    /**
     * Releases the UI notifier task, the logo and startup tasks and the header references. When
     * isManualExit is set, work continues: on Android 8 and newer a job for EmptyWebJobService is
     * scheduled with isKillProcess true. On older versions, EmptyWebService is stopped if it
     * appears among the running services. The logs are then flushed, TaskScheduler is released,
     * and System.exit(0) ends the process.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogManager.write("main destroy");
        TaskScheduler.getInstance().cancel(serviceTaskId);
        if (logoTask != null) {
            logoTask.cancel();
            logoTask = null;
        }
        if (startupTask != null) {
            startupTask.cancel();
            startupTask = null;
        }
        if(exitView!=null){
            exitView.setOnClickListener(null);
            exitView = null;
        }
        userInfoLayout = null;
        adminNameView = null;
        currentUserName = null;
        if (isManualExit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PersistableBundle extras = new PersistableBundle();
                extras.putBoolean("isKillProcess", true);
                ServiceStatusMonitor.scheduleJob(2, extras, EmptyWebJobService.class);
            } else {
                Context context = TaskScheduler.getInstance().context;
                String className = com.evsavex.base.service.EmptyWebService.class.getName();
                if (!TextUtils.isEmpty(className)) {
                    ActivityManager amv = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                    if (amv != null) {
                        // Up to 1000 running services are scanned, and the loop stops at the first
                        // class name that matches.
                        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) amv.getRunningServices(1000);
                        for (int i = 0; i < serviceList.size(); i++) {
                            if (serviceList.get(i).service.getClassName().equals(className)) {
                                Intent intent = new Intent(TaskScheduler.getInstance().context, com.evsavex.base.service.EmptyWebService.class);
                                TaskScheduler.getInstance().context.stopService(intent);
                                break;
                            }
                        }
                    }
                }
            }
            LogUtils.log("Main Exit");
            LogManager.getInstance().flushBuffer();
            // Release and flush come before System.exit, because nothing after the exit runs.
            TaskScheduler.release();
            System.exit(0);
        }
    }


    /**
     * The first argument selects the source: 0 is the menu logo bitmap, 1 the startup task, 2 a
     * search result.
     */
    @Override
    public void onModelResult(int paramInt1, boolean paramBoolean, int paramInt2, Object paramObject,
                              String paramString) {
        String initMessage;
        switch (paramInt1) {
            // The bitmap is applied only on success, but logoTask is dropped either way, so the
            // next loadLogoImages creates a new one.
            case 0:
                if (paramBoolean) menuLogoView.setImageBitmap((Bitmap)paramObject);
                if (logoTask != null) {
                    logoTask.cancel();
                    logoTask = null;
                }
                break;
            // Any init message is shown as a dialog. A positive code triggers follow-ups: code 2
            // sends 527 with flag 3, and any positive code sends 544 when the archive under the
            // storage root exists.
            case 1:
                initMessage = (String)paramObject;
                if (!TextUtils.isEmpty(initMessage)) {
                    DialogArgs localDialogParams = DialogArgs.create(TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_init), 0, initMessage, 0);
                    TaskScheduler.getInstance().createTask(localDialogParams, 0, null);
                }
                if (paramInt2 > 0) {
                    if (paramInt2 == 2) TaskScheduler.getInstance().sendMessage(null, 527, 3, 0);
                    if (new File(StorageUtils.getStorageRoot() + "/evsavex/evsavex.zip").exists()) TaskScheduler.getInstance().sendMessage(null, 544, 0, 0);
                }
                if (startupTask != null) {
                    startupTask.cancel();
                    startupTask = null;
                    break;
                }
                break;
            // Code 3 is ignored. Code 4 prints the found file path, or shows a no-data tip when
            // the path is null.
            case 2:
                if (paramInt2 == 3) return;
                if (paramInt2 == 4) {
                    if (paramObject != null) {
                        File localFile = new File((String)paramObject);
                        String localObject = AppHelper.getOrderFileInfo(2, localFile.getName());
                        // Files whose AppHelper.getOrderFileInfo(2, name) result is "html" go to PrePrintHandle; all
                        // others go to OrderPrintHandle.
                        if (localObject != null && localObject.equals("html")) {
                            TaskScheduler.getInstance().createTask(new PrePrintHandle(localFile.getPath(), null, false, false, false), 0, null);
                        } else {
                            TaskScheduler.getInstance().createTask(new OrderPrintHandle(localFile.getPath(), false, false, false), 0, null);
                        }
                    } else {
                        AppHelper.showTip(0, StringResources.dialog_search_toast_nodata, 0, 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back closes an open drawer first; otherwise, outside lock-task mode, it asks for exit
     * confirmation through a CustomAlertDialog whose buttons go to ActionDispatcher type 13. In
     * lock-task mode, back does nothing more.
     */
    @Override
    public void onMyBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) { drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!lockTaskActive && !lockTaskMode) {
            CustomAlertDialog localCustomDialog = new CustomAlertDialog(this);
            localCustomDialog.type = 1;
            localCustomDialog.titleString = getResources().getString(StringResources.tips_main_exit);
            localCustomDialog.confirmString = getResources().getString(Strings.dialog_status_confirm);
            localCustomDialog.cancelString = getResources().getString(Strings.dialog_status_cancel);
            ActionDispatcher localMyHandler = new ActionDispatcher(13, this, localCustomDialog);
            localCustomDialog.actionHandler = localMyHandler;
            localCustomDialog.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.nav_settings) {
            // With no admin password set, settings open directly under code 2; otherwise
            // UnLockActivity runs first, and onActivityResult code 5 opens settings after
            // RESULT_OK.
            if(TextUtils.isEmpty(BaseApplication.getSettingItemsController().settings.getAdminPassword())) {
                Intent localIntent = new Intent(getContext(), SettingActivity.class);
                startActivityForResult(localIntent, 2);
            }else{
                UnLockActivity.startActivityForResult(this,2,5);
            }
        } else if (id == ViewIds.nav_version) {
            VersionActivity.startActivity(getContext(),0);
        } else if (id == ViewIds.nav_server) {
            // The three server items pass index 0, 1 or 2 to ServerCommHandle, matching the server
            // fields set in refreshSettings.
            TaskScheduler.getInstance().createTask(ServerCommHandle.getInstance(0), 0, null);
        } else if (id == ViewIds.nav_server_II) {
            TaskScheduler.getInstance().createTask(ServerCommHandle.getInstance(1), 0, null);
        }else if (id == ViewIds.nav_server_III) {
            TaskScheduler.getInstance().createTask(ServerCommHandle.getInstance(2), 0, null);
        } else if (id == ViewIds.nav_report) {
            Intent localIntent = new Intent(getContext(), ReportActivity.class);
            startActivity(localIntent);
        } else if (id == ViewIds.nav_product) {
            startActivity(new Intent(getContext(), ProductsActivity.class));
        } else if (id == ViewIds.nav_open) {
            // The drawer closes without animation before CkHandler(3) runs.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START, false);
            TaskScheduler.getInstance().createTask(new CkHandler(3), 0, null);
        } else if(id == ViewIds.nav_go_to_other){
            // mainText is split on ";": part 0 is the title used by updateNavMenu, part 1 an
            // intent action, and parts 2 and 3 a package and a class. Example:
            // "Tools;;pkg;pkg.Main" sets no action but an explicit component. Any exception from
            // startActivity, such as no matching activity, becomes a toast.
            String itemStr = BaseApplication.getSettingItemsController().settings.mainText;
            if(itemStr==null) itemStr = "";
            String[] settingValues = itemStr.split(";");
            Intent intent = new Intent();
            if (settingValues.length > 1 && !TextUtils.isEmpty(settingValues[1])) intent.setAction(settingValues[1]);
            if (settingValues.length > 3 && !TextUtils.isEmpty(settingValues[2]) && !TextUtils.isEmpty(settingValues[3])) intent.setClassName(settingValues[2], settingValues[3]);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "Please modify the content of ini 73", Toast.LENGTH_SHORT).show();
            }
        }else {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START, false);
        }
        return true;
    }

    /**
     * Logs the start source again when an existing instance receives a new intent.
     */
    @Override
    public final void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        reportStartSource(paramIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_search) {
            // The flag blocks a second dialog while set, and a runnable is posted with a 500 ms
            // delay. The dialog sits at the top, cannot be dismissed by tapping outside, and uses
            // themeColor for its title bar and checkbox tint.
            if (!searchDialogOpen) {
                searchDialogOpen = true;
                new Handler().postDelayed(new MainActivityRunnable(this,0), 500L);
                View contentView  =  LayoutInflater.from(this).inflate(LayoutIds.dialog_layout, null, false);
                androidx.appcompat.app.AlertDialog.Builder builder  =  new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setView(contentView);
                androidx.appcompat.app.AlertDialog dialog  =  builder.create();
                Window window = dialog.getWindow();
                if (window != null) window.setGravity(Gravity.TOP);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                AppHelper.setDialogWidth(dialog);
                LinearLayout searchLayout  =  contentView.findViewById(ViewIds.ll_title);
                searchLayout.setBackgroundColor(themeColor);
                Button searchBtn  =  contentView.findViewById(ViewIds.dialog_btn_confirm);
                EditText searchEt  =  contentView.findViewById(ViewIds.dialog_edit);
                LinearLayout closeBtn  =  contentView.findViewById(ViewIds.ll_dialog_close);
                EditText startYearEt  =  contentView.findViewById(ViewIds.dialog_start_date);
                EditText startMonthEt  =  contentView.findViewById(ViewIds.dialog_start_month);
                EditText startDayEt  =  contentView.findViewById(ViewIds.dialog_start_day);
                EditText endYearEt  =  contentView.findViewById(ViewIds.dialog_end_date);
                EditText endMonthEt  =  contentView.findViewById(ViewIds.dialog_end_month);
                EditText endDayEt  =  contentView.findViewById(ViewIds.dialog_end_day);
                CheckBox checkBox  =  contentView.findViewById(ViewIds.cb_check_exact_match);
                checkBox.setButtonTintList(AppHelper.checkedColors(themeColor));
                // Each date field's watcher is given the following field, in the order start year,
                // month, day, then end year, month, day; the end day has no successor.
                startYearEt.addTextChangedListener(new InputFocusWatcher(this,startMonthEt,startYearEt));
                startMonthEt.addTextChangedListener(new InputFocusWatcher(this,startDayEt,startMonthEt));
                startDayEt.addTextChangedListener(new InputFocusWatcher(this,endYearEt,startDayEt));
                endYearEt.addTextChangedListener(new InputFocusWatcher(this,endMonthEt,endYearEt));
                endMonthEt.addTextChangedListener(new InputFocusWatcher(this,endDayEt,endMonthEt));
                searchEt.post(new PendingRunnable(this,false,6,searchEt));
                // The confirm listener receives the search text, the exact-match box and all six
                // date fields; the close listener receives only the text field and the dialog.
                searchBtn.setOnClickListener(new ConfirmClickListener(this,searchEt,dialog, checkBox, startYearEt, startMonthEt, startDayEt, endYearEt, endMonthEt, endDayEt));
                closeBtn.setOnClickListener(new MultiModeClickListener(this,searchEt,dialog));
            }
        }
        else if (id == ViewIds.menu_f1) {// F1 功能
            // F1, OK and C send CkHandler 0, 1 and 2; onPrepareOptionsMenu decides whether these
            // items are visible.
            TaskScheduler.getInstance().createTask(new CkHandler(0), 0, null);
        } else if (id == ViewIds.menu_ok) {// OK 确认
            TaskScheduler.getInstance().createTask(new CkHandler(1), 0, null);

        } else if (id == ViewIds.menu_c) {// C 取消
            TaskScheduler.getInstance().createTask(new CkHandler(2), 0, null);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishing here as well as in onResume removes this screen soon after another part of the app
     * disables it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (BaseApplication.isMainActivityDisable) { finish(); }
    }

    /**
     * Runs again after the invalidateOptionsMenu call in onStart, so a settings change shows on
     * the next start. findItem results are used directly, so the main menu resource must contain
     * all three items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem((ViewIds.menu_f1)).setVisible(menuShowF1);
        menu.findItem((ViewIds.menu_ok)).setVisible(menuShowOk);
        menu.findItem((ViewIds.menu_c)).setVisible(menuShowCancel);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles request code 1. The loop stops at the first denial, so allGranted ends true only
     * when every result is granted and the array is not empty; an empty array leaves it false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            boolean allGranted  =  false;
            for (int i  =  0; i < grantResults.length; ++i) {
                if (grantResults[i]  ==  PackageManager.PERMISSION_GRANTED) {
                    allGranted  =  true;
                } else {
                    // 遇到第一个被拒绝的权限即停止
                    allGranted  =  false;
                    String permission  =  permissions[i];
                    boolean neverAskAgain;
                    // Before Android 13, a denied POST_NOTIFICATIONS counts as permanent. For
                    // other permissions, having no rationale to show means the user chose not to
                    // be asked again, and a dialog explains the missing permission.
                    if(!AppUtils.isTiramisuOrNewer() && TextUtils.equals("android.permission.POST_NOTIFICATIONS",permission)){
                        neverAskAgain = true;
                    }else{
                        neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    }
                    if (neverAskAgain) {
                        AppHelper.showConfirmDialog(this,themeColor,Strings.tips_error,  StringResources.tips_no_permission,  Strings.dialog_status_confirm,0,  new PermissionResultCallback(this));
                    }
                    break;
                }
            }
            // A full grant runs the same chain as onStart: all-files access and logos, then
            // overlay and battery and the idle tasks, then exact alarms.
            if (allGranted) {
                if (checkAllFilesAccess()) loadLogoImages();
                if(checkOverlayAndBatteryPermission()) startIdleTasks();
                checkExactAlarmPermission();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A disabled screen finishes before any other work. The notifier task gets 1 here and 0 in
     * onStop.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (BaseApplication.isMainActivityDisable) { finish(); return; }
        if (serviceTaskId > 0) { TaskScheduler.getInstance().notifyTask(null, serviceTaskId, 1, this); }
        // In lock mode, startLockTask is called unless the task is already locked or pinned, and
        // an IllegalArgumentException from it posts a runnable one second later. Leaving lock mode
        // calls stopLockTask only if an earlier resume set lockTaskActive.
        if (lockTaskMode) {
            lockTaskActive = true;
            if (!isAppInLockTaskMode()) {
                try {
                    startLockTask();
                } catch (IllegalArgumentException e) {
                    new Handler().postDelayed(new MainActivityRunnable(this,1), 1000L);
                }
            }
        } else {
            if (lockTaskActive) stopLockTask();
            lockTaskActive = false;
        }
    }

    /**
     * Before Android 13 the request includes the storage permissions; the newer list drops them
     * and adds POST_NOTIFICATIONS.
     */
    public final String[] legacyPermissions = {"android.permission.READ_PHONE_STATE","android.permission.CALL_PHONE","android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_SMS","android.permission.RECEIVE_SMS",
            "android.permission.SEND_SMS"};

    public final String[] tiramisuPermissions = {"android.permission.READ_PHONE_STATE","android.permission.CALL_PHONE","android.permission.READ_SMS",
            "android.permission.RECEIVE_SMS","android.permission.SEND_SMS","android.permission.POST_NOTIFICATIONS"};

    public final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * These are requested only on versions after Android 11, where these permissions exist.
     */
    public final String[] bluetoothPermissions = {"android.permission.BLUETOOTH_CONNECT","android.permission.BLUETOOTH_SCAN"};

    /**
     * The first pass sends a screen-on broadcast and requests every missing permission in one
     * launch. Once permissionsChecked is set, later starts repeat only the lighter checks. Either
     * way, the idle tasks start only after the all-files and overlay checks pass.
     */
    @Override
    public final void onStart() {
        super.onStart();
        activityStopped = false;

        if (permissionsChecked) {
            // 权限已检查过，只重复执行轻量检查
            if (checkAllFilesAccess() && checkOverlayAndBatteryPermission()) {
                // startIdleTasks skips tasks that already have non-zero ids, so repeating it on
                // every start creates nothing new.
                startIdleTasks();
            }
            checkExactAlarmPermission();
        } else if (checkAllFilesAccess()) {
            // 首次检查权限
            Intent localIntent = new Intent();
            localIntent.setAction("com.evsavex.SCREEN_ON");
            sendBroadcast(localIntent);
            ArrayList permissionList = new ArrayList();
            String[] permissions;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
                permissions  =  tiramisuPermissions;
            }else{
                permissions  =  legacyPermissions;
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    boolean needRequest;
                    // The storage permissions are skipped when the matching DeviceInfo check already
                    // passes.
                    if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        needRequest = !DeviceInfo.canReadStorage(this);
                    } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        needRequest = !DeviceInfo.canWriteStorage(this);
                    } else {
                        needRequest = true;
                    }
                    if (needRequest) {
                        permissionList.add(permission);
                    }
                }
            }
            // Location and Bluetooth permissions are requested only when AppHelper.isEvsavexDevice() is false.
            // BLUETOOTH_CONNECT and BLUETOOTH_SCAN exist only from Android 12, hence the version
            // check.
            if(!AppHelper.isEvsavexDevice()){
                for (String permission : locationPermissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                    }
                }
                // A version greater than R means Android 12 or newer.
                if(Build.VERSION.SDK_INT> Build.VERSION_CODES.R) {
                    for (String permission : bluetoothPermissions) {
                        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permission);
                        }
                    }
                }
            }
            // When nothing is missing, permissionsChecked is set here; otherwise the launcher's
            // result handler carries the chain on.
            if (permissionList.size() > 0) {
                String[] neededPermissions  =  (String[])permissionList.toArray(new String[0]);
                if(permissionLauncher==null)permissionLauncher =registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this));
                permissionLauncher.launch(neededPermissions);
            } else {
                permissionsChecked  =  true;
                if(checkOverlayAndBatteryPermission()) startIdleTasks();
                checkExactAlarmPermission();
            }
            permissionList.clear();
        }


        // onStop hid the loading view without clearing loadingShown, so it is shown again here.
        if (loadingShown) {
            visibleLoading();
        }

        // refreshSettings sets optionsMenuStale on every call, so this block runs on the first
        // start and after any reload: it rebuilds the toolbar menu, starts the timing service,
        // requests a refresh and updates the drawer.
        if (optionsMenuStale) {
            optionsMenuStale  =  false;
            invalidateOptionsMenu();
            ServiceStatusMonitor.startTimingService();
            freshRequest(1);
            updateNavMenu();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        activityStopped  =  true;
        // Reset so AppHelper.showOverLockScreen runs again on the next focus gain after the activity returns.
        focusHandled  =  false;
        // The notifier task is told the screen has stopped; loading is hidden and the drawer
        // closed without animation, so the activity comes back in a plain state.
        if (serviceTaskId > 0) {
            TaskScheduler.getInstance().notifyTask(null, serviceTaskId, 0, this);
        }
        goneLoading();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /**
     * Only type 4 failures are handled: the connection-failure icon is shown, and loading is
     * hidden and its flag cleared.
     */
    @Override
    public void onTaskFail(int type, int result, Object message) {
        if (type == 4) {
            visibleConnectionFail();
            goneLoading();
            loadingShown = false;
            if (message != null) {
                // The message must be a String; the pending fragment at index 0 shows it as an
                // error.
                PendingOrderFragment pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                pendingFragment.showError((String) message);
            }
        }
    }

    /**
     * The type selects the event: 0 loading, 1 and 2 pending-list updates, 3 reload, 4 status tip,
     * 5 title, 6 settings change, 7 screen-on state, 8 APK install.
     */
    @Override
    public void onTaskSuccess(int type, int result, Object data) {
        switch (type) {
            // Result 1 shows loading and records it in loadingShown so onStart can restore it; any
            // other value hides it.
            case 0:
                if (result == 1) {
                    loadingShown = true;
                    visibleLoading();
                } else {
                    loadingShown = false;
                    goneLoading();
                }
                return;
            case 1:
            case 2:
                // 新文件处理
                if (result == 0) {
                    // Here data is the full current pending list from the task; the existing
                    // adapter items are reconciled against it, and data is modified in place.
                    // Example: adapter holds A, B, C and data holds B, C, D. A is removed from the
                    // adapter, B and C are dropped from data, and only D is appended, giving B, C,
                    // D.
                    boolean isNewOrder = type == 2;
                    // With result 0, type 2 is a new-order event that can sound the alarm; type 1
                    // syncs the list without it.
                    PendingOrderFragment pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                    List<FileRecord> newOrders = (List<FileRecord>) data;
                    if (newOrders != null && pendingFragment.orderAdapter != null) {
                        // The adapter is walked backwards so that removing index i does not shift
                        // the entries still to be visited.
                        int size = pendingFragment.orderAdapter.items != null ? pendingFragment.orderAdapter.items.size() : 0;
                        if (size > 0) {
                            for (int i = size - 1; i >= 0; i--) {
                                FileRecord existRecord  =  i < pendingFragment.orderAdapter.getItemCount() ? (FileRecord) pendingFragment.orderAdapter.items.get(i) : null;
                                String existName  =  existRecord.name;
                                if (existName == null) { existName = ""; }
                                // Items with no name are neither matched nor removed.
                                if (!TextUtils.isEmpty(existName)) {
                                    int newSize = newOrders.size();
                                    int j;
                                    for (j = 0; j < newSize; j++) {
                                        String newName  =  newOrders.get(j).name;
                                        if (newName == null) { newName = ""; }
                                        if (existName.equals(newName)) {
                                            // Only the first entry in data with the same name is
                                            // dropped, so a name repeated in data leaves the extra
                                            // copies to be appended as new orders.
                                            newOrders.remove(j);
                                            break;
                                        }
                                    }
                                    // When j reaches newSize, no entry in data has the same name,
                                    // so the stale item is removed.
                                    if (j >= newSize && i < pendingFragment.orderAdapter.getItemCount()) {
                                        pendingFragment.orderAdapter.items.remove(i);
                                        pendingFragment.orderAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The entries still left in data are new; they are appended after the
                        // existing items and announced as one inserted range starting at the old
                        // size.
                        if (newOrders.size() > 0) {
                            int insertPos = pendingFragment.orderAdapter.items.size();
                            pendingFragment.orderAdapter.items.addAll(newOrders);
                            pendingFragment.orderAdapter.notifyItemRangeInserted(insertPos, newOrders.size());
                        }
                        int totalCount = pendingFragment.orderAdapter.getItemCount();
                        if (totalCount > 0) {
                            pendingFragment.hide(pendingFragment.emptyLayout);
                            // Example: with pendingCount 3, a totalCount of 4 starts MusicAlarm
                            // and stores 4, while a totalCount of 3 after a removal stores 3
                            // without sound. Type 1 leaves pendingCount as it is.
                            if (isNewOrder) {
                                if (totalCount > pendingFragment.pendingCount) {
                                    TaskScheduler.getInstance().createTask(MusicAlarm.getInstance(), 0, null);
                                }
                                pendingFragment.pendingCount = totalCount;
                            }
                        } else {
                            pendingFragment.show2(pendingFragment.emptyLayout);
                            pendingFragment.pendingCount = 0;
                        }
                    } else if (newOrders == null && pendingFragment.orderAdapter != null && pendingFragment.orderAdapter.getItemCount() > 0) {
                        // A null list while items are present clears the adapter and shows the
                        // empty layout.
                        if (pendingFragment.orderAdapter.items != null) {
                            pendingFragment.orderAdapter.items.clear();
                            pendingFragment.orderAdapter.notifyDataSetChanged();
                        }
                        pendingFragment.show2(pendingFragment.emptyLayout);
                        pendingFragment.pendingCount = 0;
                    }
                    pendingFragment.updateEmptyView();
                    return;
                } else if (result == 2) {
                    List orderList = (List) data;
                    // Here data is a list of processed records. Each one whose AppHelper.getOrderFileInfo(0, name)
                    // result has more than one character leaves the pending list and is passed to
                    // today and all.
                    if (orderList != null) {
                        Iterator iterator = orderList.iterator();
                        FileRecord orderItem;
                        while (iterator.hasNext()) {
                            orderItem = (FileRecord) iterator.next();
                            if (orderItem != null) {
                                File orderFile  =  new File(orderItem.filePath);
                                String orderName = AppHelper.getOrderFileInfo(0, orderFile.getName());
                                // Names of one character or fewer are skipped, so those records
                                // stay in the pending list.
                                if (orderName != null && orderName.length() > 1) {
                                    PendingOrderFragment pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                                    pendingFragment.removeOrder(orderName);
                                    refreshTodayAndAll(orderFile, orderItem);
                                }
                            }
                        }
                    }
                    return;
                } else {
                    // Any other result carries a single File; the matching pending record is
                    // removed, given this file's path and passed on.
                    if (data != null) {
                        File orderFile  =  (File) data;
                        String orderName = orderFile.getName();
                        String orderPath  =  orderFile.getPath();
                        orderName = AppHelper.getOrderFileInfo(0, orderName);
                        if (orderName != null && orderName.length() > 1) {
                            PendingOrderFragment pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                            // Only a record that removeOrder actually returns is forwarded.
                            FileRecord orderItem  =  pendingFragment.removeOrder(orderName);
                            if (orderItem != null) {
                                orderItem.filePath = orderPath;
                                refreshTodayAndAll(orderFile, orderItem);
                            }
                        }
                    }
                    return;
                }
            case 3:
                // A non-zero result clears and rereads the today and all lists before the template
                // refresh.
                if (result != 0) {
                    deleteAllItem();
                }
                refreshFragment();
                return;
            case 4: {
                // The pending list is refreshed before any tip is appended; tips are added with a
                // fixed color value and logged.
                invisibleConnectionFail();
                PendingOrderFragment pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                pendingFragment.refreshOrderList();
                String tips  =  (String) data;
                // A tip string in data takes precedence. Otherwise a positive result is used as a
                // string resource id.
                if (!TextUtils.isEmpty(tips)) {
                    pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                    LogUtils.log("[status] tips: " + tips);
                    pendingFragment.appendStatusRecord(-7829368, tips);
                    return;
                }
                if (result > 0) {
                    pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                    String msg  =  getContext().getResources().getString(result);
                    LogUtils.log("[status] tips: " + msg);
                    pendingFragment.appendStatusRecord(-7829368, msg);
                }
                return;
            }
            case 5:
                // A non-empty string in data sets the title directly. Otherwise a positive result
                // is a string resource id: business_sms also registers the SMS receivers,
                // business_close swaps the marquee for the open-status icon, and any other id
                // shows the marquee.
                if (!TextUtils.isEmpty((String) data)) {
                    setTitle((String) data); return;
                }
                if (result > 0) {
                    if (result == StringResources.business_sms) {
                        ServiceStatusMonitor.getInstance().registerSmsReceivers();
                    }

                    if (result == StringResources.business_close) {
                        invisible(marqueeText);
                        visible(openStatusIcon);
                    } else {
                        gone(openStatusIcon);
                        visible(marqueeText);
                    }

                    setTitle(getResources().getString(result));
                    return;
                }
                return;
            case 6: {
                // Settings changed: reload with the Bluetooth picker allowed, then update the
                // drawer and refresh the pending list.
                refreshSettings(true);
                updateNavMenu();
                invisibleConnectionFail();
                PendingOrderFragment pendingFragment = (PendingOrderFragment) fragmentList.get(0);
                pendingFragment.refreshOrderList();
                return;
            }
            case 7:
                if (result == 0) {
                    boolean screenOnRequested = false;
                    // data carries the requested screen-on state; requested false marks it
                    // suspended. With data null, the state counts as not requested and the flag
                    // below is cleared.
                    if (data != null) {
                        // Example: TRUE with keepScreenOn set calls AppHelper.showOverLockScreen;
                        // FALSE sets screenOnSuspended and clears FLAG_KEEP_SCREEN_ON when
                        // keepScreenOn is set.
                        screenOnRequested  =  (Boolean) data;
                        screenOnSuspended  =  !screenOnRequested;
                    }
                    if (screenOnRequested) {
                        if (keepScreenOn && !screenOnSuspended) {
                            AppHelper.showOverLockScreen(this);
                        }
                        return;
                    }
                    if (keepScreenOn) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
                return;
            case 8:
                if (data != null) {
                    // data holds the APK path; an empty path is ignored.
                    String apkPath  =  (String) data;
                    if (!TextUtils.isEmpty(apkPath)) {
                        UpgradeHandler.installApk(this,apkPath,  true);
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns true when the message was queued to the idle task and false when that task does not
     * exist yet, so callers can defer the signal.
     */
    public boolean sendSigToIdleTask(int cmd, int flag, Object data) {
        if (printerTaskId > 0) {
            TaskScheduler.getInstance().sendMessage(data, cmd, flag, printerTaskId);
            return true;
        }
        return false;
    }

    /**
     * Sets the marquee text, not the toolbar title; onTaskSuccess type 5 calls it.
     */
    public void setTitle(String title) {
        marqueeText.setText(title);
    }

    /**
     * Moves the header's user logo down by the top inset; null insets change nothing.
     */
    @Override
    public void setTopMargin(Insets margins) {
        if (margins == null) {
            return;
        }
        if (userLogoView != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) userLogoView.getLayoutParams();
            params.topMargin = margins.top;
            userLogoView.setLayoutParams(params);
        }
    }

    public void visibleConnectionFail() {
        visible(connectFailImage);
    }

    /**
     * Nothing is shown while the activity is stopped; onStart calls this again when loadingShown
     * is set. Showing the loader also hides the connection-failure icon.
     */
    public void visibleLoading() {
        if (!activityStopped) {
            visible(mLoadingView);
            mLoadingView.show();
            invisibleConnectionFail();
        }
    }

    /**
     * AppHelper.showOverLockScreen runs once per visible period: on the first focus gain after
     * onStop has reset focusHandled.
     */
    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
        if ((paramBoolean) && (!focusHandled)) {
            focusHandled = true;
            AppHelper.showOverLockScreen(this);
        }
    }

    /**
     * Sets every drawer item's visibility and titles from the fields that refreshSettings fills,
     * so it reflects new settings only when called after refreshSettings.
     */
    public final void updateNavMenu() {
        if (navigationView != null) {
            // startEmptyWebService is called when the first server URL is set; with it empty, the
            // second and third URLs each call it, so it can run twice in one pass.
            boolean hasServer = !TextUtils.isEmpty(serverUrl);
            if(hasServer){
                navigationView.getMenu().findItem((ViewIds.nav_server)).setVisible(true);
                if(!TextUtils.isEmpty(serverTitle))navigationView.getMenu().findItem((ViewIds.nav_server)).setTitle(serverTitle);
                ServiceStatusMonitor.startEmptyWebService();
            }else{
                navigationView.getMenu().findItem((ViewIds.nav_server)).setVisible(false);
            }
            if(!TextUtils.isEmpty(serverUrlII)){
                navigationView.getMenu().findItem((ViewIds.nav_server_II)).setVisible(true);
                if(!TextUtils.isEmpty(serverTitleII))navigationView.getMenu().findItem((ViewIds.nav_server_II)).setTitle(serverTitleII);
                if(!hasServer) ServiceStatusMonitor.startEmptyWebService();
            }else{
                navigationView.getMenu().findItem((ViewIds.nav_server_II)).setVisible(false);
            }
            if(!TextUtils.isEmpty(serverUrlIII)){
                navigationView.getMenu().findItem((ViewIds.nav_server_III)).setVisible(true);
                if(!TextUtils.isEmpty(serverTitleIII))navigationView.getMenu().findItem((ViewIds.nav_server_III)).setTitle(serverTitleIII);
                if(!hasServer) ServiceStatusMonitor.startEmptyWebService();
            }else{
                navigationView.getMenu().findItem((ViewIds.nav_server_III)).setVisible(false);
            }
            navigationView.getMenu().findItem((ViewIds.nav_product)).setVisible(productMode==1);
            String itemStr = BaseApplication.getSettingItemsController().settings.mainText;
            if(itemStr==null) itemStr="";
            // bannedFlag tests bit 7 of threadCount: 128 gives 128 >> 4 = 8 and 8 & 8 = 8, so the
            // report item is hidden, while 127 gives 7 & 8 = 0.
            boolean bannedFlag = (BaseApplication.getSettingItemsController().settings.threadCount>>4&8)>0;
            // The custom item shows whenever mainText is non-empty, and part 0, when present,
            // becomes its title.
            navigationView.getMenu().findItem((ViewIds.nav_go_to_other)).setVisible(!TextUtils.isEmpty(itemStr));
            String[] settingValues = itemStr.split(";");
            if(settingValues.length>0&&!TextUtils.isEmpty(settingValues[0]))navigationView.getMenu().findItem((ViewIds.nav_go_to_other)).setTitle(settingValues[0]);
            navigationView.getMenu().findItem((ViewIds.nav_report)).setVisible(reportType != 3 && reportType != 4 && !bannedFlag);
            if(!TextUtils.isEmpty(openItemTitle))navigationView.getMenu().findItem((ViewIds.nav_open)).setTitle(openItemTitle);
            navigationView.getMenu().findItem((ViewIds.nav_open)).setVisible((openItemVisible));
        }
    }

    /**
     * 从 BaseApplication 加载设置并更新 UI
     */
    public final void refreshSettings(boolean showBluetoothPicker) {
        // 设置重新加载后，下次 onStart 时重建菜单
        optionsMenuStale = true;

        // Copies the shared settings into fields and may also change the settings (banned
        // handling, printer mode, deviceId, loopOn). With no controller it returns right after
        // marking the menu stale; with a controller but no settings, the tab colors are still
        // updated. The argument says whether the Bluetooth picker may open now (true) or must wait
        // for startIdleTasks through bluetoothSelectPending (false).
        PrefsStore storage = BaseApplication.getSettingItemsController();
        AppConfig settings = null;

        if (storage != null) {
            barCenterColor = BaseApplication.getSettingItemsController().theme.tabBg;
            barEndColor = BaseApplication.getSettingItemsController().theme.tabFg;
            settings = storage.settings;
        }

        if (settings == null) {
            return;
        }

        serverUrl = settings.getPathPart(0);
        serverTitle = settings.getEndpointPart(0, getResources().getString(StringResources.nav_server));
        serverUrlII = settings.getPathPart(1);
        serverTitleII = settings.getEndpointPart(1, getResources().getString(StringResources.nav_server));
        serverUrlIII = settings.getPathPart(2);
        serverTitleIII = settings.getEndpointPart(2, getResources().getString(StringResources.nav_server));

        menuShowF1 = settings.hasPerm(0);
        menuShowOk = settings.hasPerm(1);
        menuShowCancel = settings.hasPerm(2);
        openItemVisible = settings.hasPerm(3);
        String pagesString = "";
        // Example: pageNames of length 4 with "Open" at index 3 titles the open item "Open"; a
        // shorter array or a null entry gives an empty title, and updateNavMenu then keeps the
        // menu's own title.
        String[] pages = settings.pageNames;
        if (pages != null && 3 < pages.length && pages[3] != null) {
            pagesString = pages[3];
        }
        openItemTitle = pagesString;
        keepScreenOn = settings.loopMusic;
        reportType = settings.workMode;
        productMode = settings.width & 0xf;

        // Only a change of settings.banned matters: switching to false clears overlayRequested and
        // runs the overlay check again, which can open the system overlay screen.
        boolean newBanned = settings.banned;
        if (newBanned != this.overlayGranted) {
            this.overlayGranted = newBanned;
            if (!newBanned) {
                overlayRequested  =  false;
                checkOverlayAndBatteryPermission();
            }
        }

        ThemeSettings theme = storage.theme;
        if (theme != null) {
            themeColor = theme.themeColor;
        }
        lockTaskMode = settings.loudness;
        bluetoothSelectPending   =  false;
        // 按版本和系统打印服务判断打印模式
        if (AppHelper.isEvsavexDevice()) {
            // When AppHelper.isEvsavexDevice() is true, volumeLevel is forced to 0. Otherwise 0 becomes 2, and a 2
            // falls back to 1 when neither package check passes. A 1 with no device id then goes
            // to Bluetooth selection below.
            if (settings.volumeLevel != 0) {
                settings.volumeLevel  =  0;
            }
        } else {
            if (settings.volumeLevel  ==  0) {
                settings.volumeLevel = 2;
            }
        }
        // Mode 2 uses the first installed printer service package of the two checked; if neither
        // is installed, the mode drops to 1. Message 527 with flag 1 is sent when
        // settings.updateLastValue succeeds, or after the fallback.
        if (settings.volumeLevel  ==  2) {
            boolean servicesReady = true;
            if (DeviceInfo.isPackageInstalled(TaskScheduler.getInstance().context, "com.evsavex.administrator.generalprinter")) {
                servicesReady  =  settings.updateLastValue("com.evsavex.administrator.generalprinter");
            } else if (DeviceInfo.isPackageInstalled(TaskScheduler.getInstance().context, "com.evsavex.administrator.GcPrinterService")) {
                servicesReady = settings.updateLastValue("com.evsavex.administrator.GcPrinterService");
            } else {
                settings.volumeLevel = 1;
                servicesReady = true;
            }
            if (servicesReady) {
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
            }
        }
        // Bluetooth mode with no stored device id needs a printer chosen, either from bonded
        // devices or through the picker.
        if (settings.volumeLevel  ==  1 && TextUtils.isEmpty(settings.getDeviceId())) {
            if (showBluetoothPicker) {
                if (!bluetoothPickerOpen) {// 避免重复打开蓝牙选择页面
                    BluetoothPrinter printer  =  new BluetoothPrinter();
                    boolean chooseBle  =  false;
                    String bleInfo  =  "";
                    // The first bonded device whose lowercase text "name, newline, address"
                    // contains "print" is stored as deviceId; for example, a device named "POS
                    // Printer" matches. The printer helper is disconnected either way.
                    if (printer.enableBluetooth(this)) {
                        Set<BluetoothDevice> deviceList = printer.getBondedDevices2(this);
                        if (deviceList != null && deviceList.size() > 0) {
                            for (BluetoothDevice device : deviceList) {
                                bleInfo  =  printer.getDeviceName(this,device) + "\n" + device.getAddress();
                                if (bleInfo.toLowerCase().contains("print")) {
                                    chooseBle  =  true;
                                    break;
                                }
                            }
                        }
                    }
                    printer.disconnect();
                    if (chooseBle) {
                        settings.deviceId  =  bleInfo;
                        TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                    } else {
                        // With no match, the picker opens with request code 6; bluetoothPickerOpen
                        // stays true until onActivityResult resets it, so repeated reloads do not
                        // stack pickers.
                        bluetoothPickerOpen  =  true;
                        Intent intent  =  new Intent(this,BluetoothDeviceActivity.class);
                        startActivityForResult(intent, 6);
                        AppHelper.showTip(Strings.tips_error, StringResources.tips_no_bluetooth, 2, 0);
                    }
                }
            } else {
                // 推迟到 Activity 可见后再重新加载配置
                bluetoothSelectPending = true;
            }
        }

        // 设置变化时更新 UI
        if (settings.loopOn) {
            // loopOn works as a one-shot signal: it is cleared here, and the theme is reapplied to
            // the toolbar, header, insets, divider lines, tabs and the two tinted fragments.
            settings.loopOn = false;
            if (toolbar != null) {
                toolbar.setBackgroundColor(this.themeColor);
            }
            if (menuLogoView != null) {
                menuLogoView.setBackgroundColor(this.themeColor);
            }
            if (userInfoLayout != null) {
                userInfoLayout.setBackgroundColor(this.themeColor);
            }
            AppBarLayout appBar  =  (AppBarLayout)findViewById(ViewIds.app_bar_layout);
            clearFitsSystemWindows(toolbar, appBar);
            this.compatibleWithAndroid15(topView, this.getStatusBarColor(themeColor), contentViewPager);
            applyBarColors();
            setTabColors(currentTab);
            if (fragmentList != null) {
                int fragSize  =  fragmentList.size();
                // The size checks stop the index casts when this runs before initData has filled
                // the list.
                if (fragSize > 1) {
                    TodayOrderFragment todayOrderFragment = (TodayOrderFragment) this.fragmentList.get(1);
                    todayOrderFragment.refreshTint();
                }
                if (fragSize > 2) {
                    OrderListFragment orderListFragment = (OrderListFragment) this.fragmentList.get(2);
                    orderListFragment.refreshTheme();
                }
            }
        }
    }

    /**
     * Applies BaseApplication.orderListTemplate to the today and all adapters when they exist,
     * then reloads both lists with their current filter, keyword and filtered state.
     */
    public void refreshFragment() {
        TodayOrderFragment todayOrderFragment = (TodayOrderFragment) fragmentList.get(1);
        if (todayOrderFragment.orderAdapter != null) {
            todayOrderFragment.orderAdapter.setTemplate(BaseApplication.orderListTemplate);
        }
        todayOrderFragment.loadOrders(0,todayOrderFragment.orderFilterType,true);
        OrderListFragment orderListFragment = (OrderListFragment)fragmentList.get(2);
        if (orderListFragment.orderAdapter != null) {
            orderListFragment.orderAdapter.setTemplate(BaseApplication.orderListTemplate);
        }
        orderListFragment.reloadOrderData(orderListFragment.keyword,orderListFragment.filtered);
    }

    /**
     * Forwards one processed order to the today fragment at index 1 and the all fragment at index
     * 2.
     */
    public void refreshTodayAndAll(File orderFile, FileRecord orderItem) {
        TodayOrderFragment  todayOrderFragment = (TodayOrderFragment) fragmentList.get(1);
        // The today list is left alone when its first cached path is already this file. Otherwise
        // the order is loaded through RingtonePlayer when isHighBitSet is true and AppHelper.getOrderFileInfo(2, name)
        // is not "html", or added directly.
        boolean preloadToday  =  todayOrderFragment.cachedOrderPaths.size() > 0;
        if (preloadToday) {
            String orderPath  =  orderFile.getPath();
            String cachedPath  =  (String) todayOrderFragment.cachedOrderPaths.get(0);
            if (TextUtils.isEmpty(cachedPath) || !cachedPath.equals(orderPath)) {
                preloadToday  =  false;
            } else {
                preloadToday  =  true;
            }
        }
        if (!preloadToday) {
            todayOrderFragment.show2(todayOrderFragment.refreshLayout);
            String orderName  =  AppHelper.getOrderFileInfo(2, orderFile.getName());
            if (BaseApplication.getSettingItemsController().settings.useXmlLayout() && !orderName.equals("html")) {
                boolean printableFlag = BaseApplication.getSettingItemsController().settings.isTemplateEnabled();
                MultiTaskHolder todayReq = new MultiTaskHolder(4,printableFlag, orderItem, todayOrderFragment);
                todayOrderFragment.requestTask = todayReq;
                RingtonePlayer playTask  =  new RingtonePlayer(4,orderItem.filePath, printableFlag, todayReq);
                todayReq.target = playTask;
                playTask.startTask();
            } else {
                todayOrderFragment.addCachedOrder(orderFile, orderItem);
            }
        }

        // The all list follows the same rule against its first stored path. The RingtonePlayer
        // branch returns at once, so handleCacheFile runs only on the direct path.
        OrderListFragment orderListFragment = (OrderListFragment) fragmentList.get(2);
        Object[] cachedList  =  new Object[orderListFragment.orderPaths.size()];
        cachedList = orderListFragment.orderPaths.toArray(cachedList);
        boolean preloadAll  =  cachedList != null && cachedList.length > 0;
        if (preloadAll) {
            String orderPath2  =  orderFile.getPath();
            String cachedPath2  =  (String) cachedList[0];
            if (TextUtils.isEmpty(cachedPath2) || !cachedPath2.equals(orderPath2)) {
                preloadAll  =  false;
            } else {
                preloadAll  =  true;
            }
        }
        if (!preloadAll) {
            String orderName2  =  AppHelper.getOrderFileInfo(2, orderFile.getName());
            if (BaseApplication.getSettingItemsController().settings.useXmlLayout() && !orderName2.equals("html")) {
                boolean voiceFlag = BaseApplication.getSettingItemsController().settings.isTemplateEnabled();
                MultiTaskHolder cacheOrder  =  new MultiTaskHolder(5,voiceFlag, orderItem, orderListFragment);
                orderListFragment.pendingTask = cacheOrder;
                RingtonePlayer playTask  =  new RingtonePlayer(5,orderItem.filePath, voiceFlag, cacheOrder);
                cacheOrder.target = playTask;
                playTask.startTask();
                return;
            }
            orderListFragment.handleCacheFile(orderFile, orderItem);
        }
    }

    /**
     * Opens the system request to exempt this package from battery optimizations; any exception
     * from startActivity is printed and ignored.
     */
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
