/*
 * Shows a sales report for a chosen period and payment type and offers a print button. initView
 * assigns every widget, and initData and initListener both use those widgets, so initView has to
 * run before them. A period button sets selectedType and calls search. search turns that choice
 * into a Timetable request through buildRequest and submits it to the shared TaskScheduler, with
 * this activity as the callback. onTaskSuccess and onTaskFail match the returned id against
 * searchTaskId or loadTaskId. A successful load result also builds the payment type buttons before
 * handleResult fills the totals, the list and up to two summary rows.
 */
package com.evsavex.uisetting.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppClickListener;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import color.ColorUtil;

import widgetutil.TaskCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.order.IdRes;
import app.order.LayoutRes;

import app.settings.ui.SalesReportAdapter;

import app.bean.LoginInfo;
import app.bean.CourseDetail;
import app.bean.Timetable;
import app.bean.ContactInfo;

import app.module.DateFormatter;

import app.res.Id;
import app.res.Layout2;
import app.res.Strings;

import app.prefs.StringResources;

import app.dialog3.LoadingDialog;

import app.setting.listeners.RadioGroupCheckedListener;

import app.tasks2.UiTaskRunner;

import app.download.LoadRestaurantSettingHandle;

import app.dialog.TaskScheduler;

import app.cache3.ViewHelper;

/**
 * 销售报表页面
 */
public class SalesReportsActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

    /**
     * Root container; initListener paints it with a 0.5 blend of the theme color and white.
     */
    public LinearLayout rootLayout;

    public View topView;
    public Toolbar toolbar;
    public RadioButton todayRadio;
    public RadioButton yesterdayRadio;
    public RadioButton thisWeekRadio;
    public RadioButton lastWeekRadio;
    public RadioButton thisMonthRadio;
    public RadioButton lastMonthRadio;
    public RadioGroup typeGroup;

    public TextView orderNumText;
    public TextView turnoverText;
    public RecyclerView dataList;
    public Button printButton;

    public LinearLayout dlyOneLayout;
    public LinearLayout dlyTwoLayout;
    public TextView dlyOneTitle;
    public TextView dlyOneNum;
    public TextView dlyOneValue;
    public TextView dlyTwoTitle;
    public TextView dlyTwoNum;
    public TextView dlyTwoValue;

    public ConstraintLayout salesLayout;

    /**
     * Cached in initListener and reused for the toolbar, the print button and each loading dialog.
     */
    public int themeColor;

    /**
     * Sent as course.teacher in every request built by buildRequest; set to "" when the load
     * result builds the buttons, matching the value stored for the "all" button.
     */
    public String paymentType;//支付类型
    /**
     * Period code read by buildRequest: 1 today, 2 yesterday, 3 this week, 4 last week, 5 this
     * month, 6 last month; any other value leaves both dates empty with remark "today".
     */
    public int selectedType;
    /**
     * Replaced by each successful result, and its three lists are emptied in onDestroy.
     */
    public CourseDetail reportData = null; //销售报表数据
    public ArrayList orderList = null;//订单列表

    public SalesReportAdapter adapter;

    /**
     * Parallel arrays: entry i holds the generated view id and the payment value of the same radio
     * button; entry 0 is the "all" button, whose value is "".
     */
    public int[] paymentTypeIds = null;
    public String[] paymentTypeValues = null;

    /**
     * Makes the deferred start-up task in onResume run only once for this activity instance.
     */
    public boolean initialized;
    public LoadingDialog loadingDialog;

    /**
     * Task ids from TaskScheduler, where 0 means nothing is pending; a nonzero searchTaskId makes
     * search ignore new requests until a callback clears it.
     */
    public int searchTaskId;
    public int loadTaskId;
    public int pendingTaskId;

    @Override
    public final int getLayoutId() {
        return LayoutRes.activity_sales_reports;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Reset here so that the first onResume after creation posts the start-up task.
        initialized = false;

        // 初始化TitleBar
        setSupportActionBar(toolbar);
        // setSupportActionBar uses the toolbar from initView; the null check covers an activity
        // that has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringResources.setting_sales_report);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //类型切换
        todayRadio.setOnClickListener(this);
        yesterdayRadio.setOnClickListener(this);
        thisWeekRadio.setOnClickListener(this);
        lastWeekRadio.setOnClickListener(this);
        thisMonthRadio.setOnClickListener(this);
        lastMonthRadio.setOnClickListener(this);
        // Starts on today with its button checked, so the first search and the UI agree.
        selectedType = 1;
        todayRadio.setChecked(true);

        //支付类型切换
        typeGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(this,0));

        //初始化列表
        BaseApplication.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        dataList.setLayoutManager(manager);
        Context context = BaseApplication.getContext();
        // The adapter starts with an empty list; handleResult later points it at
        // reportData.lessons.
        ArrayList reports = new ArrayList<>();
        adapter = new SalesReportAdapter();
        adapter.context = context;
        adapter.reports = reports;
        dataList.setAdapter(adapter);

        //打印
        printButton.setOnClickListener(new AppClickListener(this, 13));
    }

    /**
     * Applies the theme colors, so it needs the widgets from initView and sets themeColor for
     * showLoading.
     */
    @Override
    public final void initListener() {
        //主题色
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;

        //toolbar
        toolbar.setBackgroundColor(themeColor);

        //根布局
        int argb = ColorUtil.blendColor(themeColor, 0.5f, Color.WHITE);
        rootLayout.setBackgroundColor(argb);

        //类型选择按钮
        int textUnSelectedColor = ColorUtil.blendColor(themeColor, 0.1f, Color.WHITE);
        // All six period buttons share the same white/blend selector; their text is white when
        // selected, checked or pressed and uses the blend color otherwise.
        todayRadio.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        yesterdayRadio.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        thisWeekRadio.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        lastWeekRadio.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        thisMonthRadio.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        lastMonthRadio.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        todayRadio.setTextColor(buildTextColorList(textUnSelectedColor));
        yesterdayRadio.setTextColor(buildTextColorList(textUnSelectedColor));
        thisWeekRadio.setTextColor(buildTextColorList(textUnSelectedColor));
        lastWeekRadio.setTextColor(buildTextColorList(textUnSelectedColor));
        thisMonthRadio.setTextColor(buildTextColorList(textUnSelectedColor));
        lastMonthRadio.setTextColor(buildTextColorList(textUnSelectedColor));

        //打印
        printButton.setBackground(ViewHelper.createStrokedSelectorWidth(themeColor,textUnSelectedColor,0 ,textUnSelectedColor,0));
        //Android 15
        clearFitsSystemWindows(toolbar);
        compatibleWithAndroid15(topView, getStatusBarColor(themeColor),salesLayout);
    }

    /**
     * Assigns every widget field that the other hooks and callbacks use.
     */
    @Override
    public final void initView() {
        //布局
        rootLayout = findViewById(IdRes.ll_root_layout);
        //状态栏
        topView = findViewById(Id.v_top);

        // Toolbar
        toolbar = findViewById(Id.toolbar2);

        //type切换按钮
        todayRadio = findViewById(IdRes.cb_today);
        yesterdayRadio = findViewById(IdRes.cb_yesterday);
        thisWeekRadio = findViewById(IdRes.cb_this_week);
        lastWeekRadio = findViewById(IdRes.cb_last_week);
        thisMonthRadio = findViewById(IdRes.cb_this_month);
        lastMonthRadio = findViewById(IdRes.cb_last_month);

        //支付类型选择
        typeGroup = findViewById(IdRes.rg_select_type);

        //订单数 & 营业额
        orderNumText = findViewById(IdRes.tv_order_num);
        turnoverText = findViewById(IdRes.tv_turnover);

        //列表
        dataList = findViewById(IdRes.rv_data_list);
        //打印
        printButton = findViewById(IdRes.btn_print);

        // Two summary rows, hidden at the start of handleResult and shown only when a matching
        // attachment entry fills them.
        dlyOneLayout = findViewById(IdRes.ll_dly_one);
        dlyTwoLayout = findViewById(IdRes.ll_dly_two);
        dlyOneTitle = findViewById(IdRes.tv_dly_one_title);
        dlyOneNum = findViewById(IdRes.tv_dly_one_num);
        dlyOneValue = findViewById(IdRes.tv_dly_one_value);
        dlyTwoTitle = findViewById(IdRes.tv_dly_two_title);
        dlyTwoNum = findViewById(IdRes.tv_dly_two_num);
        dlyTwoValue = findViewById(IdRes.tv_dly_two_value);

        //页面
        salesLayout = findViewById(IdRes.sales_cl_layout);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Array order must match the indexes 0 to 5 passed to selectRadioButton below.
        RadioButton[] boxs = new RadioButton[]{todayRadio, yesterdayRadio, thisWeekRadio, lastWeekRadio, thisMonthRadio, lastMonthRadio};
        if (viewId == IdRes.cb_today) {
            selectedType = 1;
            selectRadioButton(boxs, 0);
        } else if (viewId == IdRes.cb_yesterday) {
            selectedType = 2;
            selectRadioButton(boxs, 1);
        } else if (viewId == IdRes.cb_this_week) {
            selectedType = 3;
            selectRadioButton(boxs, 2);
        } else if (viewId == IdRes.cb_last_week) {
            selectedType = 4;
            selectRadioButton(boxs, 3);
        } else if (viewId == IdRes.cb_this_month) {
            selectedType = 5;
            selectRadioButton(boxs, 4);
        } else if (viewId == IdRes.cb_last_month) {
            selectedType = 6;
            selectRadioButton(boxs, 5);
        }
        // Runs after every click; if a search is still pending, search does nothing, so the new
        // period is dropped.
        search();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag keeps a return from the background from posting the start-up task a second
        // time.
        if (!initialized) {
            initialized = true;
            // UiTaskRunner is queued on the UI thread through printButton's handler, so it runs
            // after onResume returns.
            printButton.post(new UiTaskRunner(this, 4));
        }
    }

    @Override
    public final void onDestroy() {
        // The dialog is closed first, then each pending task is removed from the singleton
        // scheduler by id and its id reset to 0, because notifyTask gave that scheduler this
        // activity as its callback.
        cancelLoading();
        if (searchTaskId != 0) {
            TaskScheduler.getInstance().remove(searchTaskId);
            searchTaskId = 0;
        }
        if (pendingTaskId != 0) {
            TaskScheduler.getInstance().remove(pendingTaskId);
            pendingTaskId = 0;
        }
        if (loadTaskId != 0) {
            TaskScheduler.getInstance().remove(loadTaskId);
            loadTaskId = 0;
        }

        // Empties and drops the report's lists before releasing reportData itself; all of this
        // happens before super.onDestroy.
        if (reportData != null) {
            if (reportData.homework != null) {
                reportData.homework.clear();
            }
            reportData.homework = null;

            if (reportData.lessons != null) {
                reportData.lessons.clear();
            }
            reportData.lessons = null;

            if (reportData.attachments != null) {
                reportData.attachments.clear();
            }
            reportData.attachments = null;

            reportData = null;
        }

        if (orderList != null) {
            orderList.clear();
            orderList = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = item.getItemId();
        // The toolbar's up arrow closes the screen, and the item is still passed to super.
        if (index == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showLoading() {
        // Avoids stacking a second dialog while one is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // A new dialog is built on each call because cancelLoading discards the old one.
        this.loadingDialog = new LoadingDialog(Layout2.alert_vertical_loading, Id.tv_alert_v_loading_text, Id.av_alert_v_loading_anim);
        loadingDialog.color = themeColor;
        this.loadingDialog.build(this);
        this.loadingDialog.show();
    }

    public final void cancelLoading() {
        if (loadingDialog != null) {
            // The field is nulled so that the next showLoading builds a fresh dialog.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public final void search(){
        if(searchTaskId == 0){
            TaskScheduler scheduler = TaskScheduler.getInstance();
            // The request takes the current selectedType and paymentType, so both must be set
            // before this call.
            Timetable request = buildRequest();

            LoadRestaurantSettingHandle handle = new LoadRestaurantSettingHandle();
            handle.finished = false;
            handle.listenerRef = null;
            handle.settingType = 8;
            handle.query = request;
            searchTaskId = scheduler.createTask(handle,0,null);
            // A positive id means the task was created: register this activity as its callback and
            // show the loading dialog. Otherwise reset the id to 0 so a later click can retry, and
            // show a failure tip.
            if(searchTaskId > 0){
                TaskScheduler.getInstance().notifyTask(null, searchTaskId,0,this);
                showLoading();
            }else{
                searchTaskId = 0;
                showTip(StringResources.tips_search_failed);
            }
        }
    }


    /**
     * 构建请求对象
     * @return Timetable对象
     */
    public final Timetable buildRequest(){
        // Builds the period request: the start date goes in course.id, the end date in course.name
        // and a period label in course.remark, with dates written as "dd-MM-yyyy".
        Timetable timetable = new Timetable();
        timetable.termWeeks = 8;
        CourseDetail course = new CourseDetail();

        Calendar calendar; //日历
        String startDate = ""; //开始时间
        String endDate = "";//结束时间
        String remark = "today";

        // One day in milliseconds, 86,400,000; the largest product used below, 6 × 86,400,000 =
        // 518,400,000, still fits in an int.
        int d_day = 1000 * 60 * 60 * 24; //毫秒数
        int week_day = 6; //一周减一天，用于查询本星期
        DateFormat format;
        long d_time;
        long c_time;
        int year;
        int month;
        int day;
        switch (selectedType){
            // A single-day period sends only a start date, with an empty end date.
            case 1: //今天
                format = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
                startDate = format.format(new Date());
                endDate = "";
                remark = "today";
                break;
            case 2://昨天
                // Yesterday is the current instant minus 24 hours, formatted by the same pattern.
                c_time = System.currentTimeMillis() - d_day; //获取昨天的时间
                format = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
                startDate = format.format(new Date(c_time));
                endDate = "";
                remark = "yesterday";
                break;
            case 3: //本周
                c_time = System.currentTimeMillis(); //获取当前时间
                calendar = Calendar.getInstance();
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; subtracting 1 and mapping 0 to
                // 7 gives Monday 1 through Sunday 7. On a Wednesday, 4 − 1 = 3, so 2 days are
                // subtracted to reach Monday, and adding 6 days gives Sunday.
                int chooseDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                chooseDay = chooseDay == 0 ? 7 : chooseDay;
                d_time = c_time - (chooseDay - 1) * d_day; //获取本周第一天的时间
                format = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
                startDate = format.format(new Date(d_time)); //设置开始时间

                d_time = d_time + week_day * d_day; //本周最后一天的时间
                endDate = format.format(new Date(d_time));
                remark = "this_week";
                break;
            case 4://上周
                c_time = System.currentTimeMillis(); //获取当前时间
                calendar = Calendar.getInstance();
                int chooseDay2 = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                chooseDay2 = chooseDay2 == 0 ? 7 : chooseDay2;
                d_time = c_time - (chooseDay2 - 1) * d_day; //获取本周第一天的时间
                format = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
                // This Monday minus 7 days starts last week, and this Monday minus 1 day (Sunday)
                // ends it. For a Monday the 10th, the range is the 3rd to the 9th.
                startDate = format.format(new Date(d_time - week_day * d_day - d_day)); //设置开始时间
                endDate = format.format(new Date(d_time - d_day));
                remark = "last_week";
                break;
            case 5://本月
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1. For March 2024 the start is
                // "01-03-2024" and the end uses the day count that DateFormatter.getDaysInMonth
                // returns for month 3.
                month = calendar.get(Calendar.MONTH) + 1;
                day = DateFormatter.getDaysInMonth(year, month);
                startDate = "01-" + DateFormatter.formatTwoDigits(month) + "-" + year;
                endDate = day + "-" + DateFormatter.formatTwoDigits(month) + "-" + year;
                remark = "this_month";
                break;
            case 6: //上月
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                // The unadjusted zero-based MONTH equals last month's one-based number. January
                // gives 0, which is turned into month 12 of the previous year, so January 2024
                // yields a range starting "01-12-2023".
                month = calendar.get(Calendar.MONTH);
                if(month + 1 == 1){
                    month = 12;
                    year--;
                }

                day = DateFormatter.getDaysInMonth(year, month);
                startDate = "01-" + DateFormatter.formatTwoDigits(month) + "-" + year;
                endDate = day + "-" + DateFormatter.formatTwoDigits(month) + "-" + year;
                remark = "last_month";
                break;
        }

        course.weekEnd = 20;
        course.id = startDate;
        course.name = endDate;
        course.remark = remark;
        course.teacher = paymentType;

        timetable.course = course;
        return timetable;
    }

    @Override
    public void onTaskSuccess(int taskId, int result, Object data) {
        // Each id is cleared before handling, so a new search can start as soon as this result is
        // processed.
        if (taskId == searchTaskId) {
            searchTaskId = 0;
            cancelLoading();
            handleResult(result,data);
        }else if(taskId == loadTaskId){
            loadTaskId = 0;
            cancelLoading();
            // Result 8 with non-null data, and then timetable id 200, is the only path treated as
            // success; other result codes are ignored without a tip.
            if (result == 8 && data != null) {
                Timetable timetable = (Timetable) data;
                if (timetable.id == 200) {
                    orderList = timetable.notes;
                    reportData = timetable.course;
                    if (reportData != null) {
                        if(reportData.homework != null && reportData.homework.size() > 0) {
                            int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
                            // One extra slot for the "all" button, so 3 payment types give arrays
                            // of length 4.
                            paymentTypeIds = new int[reportData.homework.size() + 1];
                            paymentTypeValues = new String[reportData.homework.size() + 1];
                            RadioButton defRb = createRadioButton(themeColor,BaseApplication.getContext(), BaseApplication.getContext().getString(StringResources.report_payment_type_all));
                            typeGroup.addView(defRb); //添加全部按钮
                            paymentTypeIds[0] = defRb.getId();
                            paymentTypeValues[0] = "";
                            int index = 1;
                            // Each LoginInfo shows its password field as the label and stores its
                            // account field as the value at the same index as the button's id.
                            for (LoginInfo pt : (ArrayList<LoginInfo>) reportData.homework) {
                                RadioButton rb = createRadioButton(themeColor,BaseApplication.getContext(), pt.password);
                                paymentTypeIds[index] = rb.getId();
                                paymentTypeValues[index] = pt.account;
                                typeGroup.addView(rb); //添加按钮
                                index++;
                            }
                            paymentType = "";
                            // Checking the "all" button selects every payment type, matching
                            // paymentType = "".
                            defRb.setChecked(true);
                        }
                        // Runs whether or not buttons were built; if course is null, nothing on
                        // screen changes and no tip is shown.
                        handleResult(result,data);
                    }
                } else {
                    showTip(StringResources.load_failed);
                }
            }
        }
    }

    @Override
    public void onTaskFail(int taskId, int result, Object data) {
        if (taskId == searchTaskId) {
            searchTaskId = 0;
            cancelLoading();
            showTip(StringResources.tips_search_failed);
        } else if (taskId == loadTaskId) {
            loadTaskId = 0;
            cancelLoading();
            showTip(StringResources.load_failed);
        }
    }

    /**
     * 处理执行结果
     * @param result 执行结果
     * @param data 返回结果
     */
    public final void handleResult(int result, Object data){
        // Other result codes or null data leave the screen unchanged without a tip.
        if (result == 8 && data != null) {
            // Both rows are hidden first, so a result with fewer entries leaves no stale rows from
            // the previous report.
            dlyOneLayout.setVisibility(View.GONE);
            dlyTwoLayout.setVisibility(View.GONE);
            Timetable timetable = (Timetable) data;
            if (timetable.id == 200) {
                orderList = timetable.notes;
                reportData = timetable.course;
                if (reportData != null) {
                    if (reportData.lessons != null) {
                        if (adapter != null) {
                            // The adapter is only swapped when lessons is non-null, so a null list
                            // keeps the previous rows.
                            adapter.reports = reportData.lessons;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    if (orderNumText != null) {
                        // The order count shown is the course's weekStart field.
                        orderNumText.setText(String.valueOf(reportData.weekStart));
                    }

                    if (turnoverText != null) {
                        // The parser keeps the reply's "total" in teacher.
                        String placeText = reportData.teacher;
                        if (placeText != null) {
                            turnoverText.setText(placeText);
                        } else {
                            turnoverText.setText("");
                        }
                    }

                    //处理状态
                    if(reportData.attachments != null){
                        int dlyIndex = 0;
                        // Attachment entries map to summary rows: name is the title, phone the
                        // count, email the amount.
                        for(ContactInfo dly : (ArrayList<ContactInfo>) reportData.attachments){
                            String name = dly.name;
                            String phone = dly.phone;
                            String amt = dly.email;
                            // Entries with an empty name or amount are skipped and do not use up a
                            // row.
                            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(amt)){
                                if(dlyIndex < 1) {
                                    dlyOneTitle.setText(name);
                                    dlyOneNum.setText(phone);
                                    dlyOneValue.setText(amt);
                                    dlyOneLayout.setVisibility(View.VISIBLE);
                                    dlyIndex ++;
                                }else{
                                    dlyTwoTitle.setText(name);
                                    dlyTwoNum.setText(phone);
                                    dlyTwoValue.setText(amt);
                                    dlyTwoLayout.setVisibility(View.VISIBLE);
                                    // The second valid entry fills row two and ends the loop, so
                                    // at most two rows show.
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                showTip(StringResources.tips_search_failed);
            }
        }
    }


    /**
     * Looks up the string through the application context, so it can be called without an activity
     * instance.
     */
    public static void showTip(int res) {
        String content = BaseApplication.getContext().getResources().getString(res);
        AppHelper.showTipText(Strings.tips_title, 0, 3, content);
    }


    /**
     * 创建文字颜色
     * @param color 未选中时的颜色
     * @return 颜色列表
     */
    public static ColorStateList buildTextColorList(int color) {
        // ColorStateList takes the first state set that matches, and the empty set matches any
        // state, so it must stay last as the default color.
        int[] colors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE, color};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }


    /**
     * 创建单选按钮
     * @param themeColor 主题色
     * @param mContext 上下文
     * @param txt 显示文字
     * @return 按钮
     */
    public static RadioButton createRadioButton(int themeColor, Context mContext, String txt) {
        // 创建新的RadioButton对象
        RadioButton radioButton = new RadioButton(mContext);
        // 设置布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Each button needs a unique id from generateViewId so the RadioGroup can track which one
        // is checked; those ids are what paymentTypeIds records. Padding is given in pixels, and a
        // null txt leaves the text empty.
        radioButton.setLayoutParams(layoutParams);
        // 去掉圆点
        radioButton.setButtonDrawable(null);
        // 动态生成ID
        radioButton.setId(View.generateViewId());
        if(txt != null){
            radioButton.setText(txt);
        }
        // 字体
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        radioButton.getPaint().setFakeBoldText(true);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(15,0,15,0);
        // Uses the same selector and text colors as the six period buttons.
        int textUnSelectedColor = ColorUtil.blendColor(themeColor, 0.1f, Color.WHITE);
        radioButton.setBackground(ViewHelper.createStrokedSelectorWidth(Color.WHITE,textUnSelectedColor,0 ,textUnSelectedColor,0));
        radioButton.setTextColor(buildTextColorList(textUnSelectedColor));
        // 返回创建的RadioButton对象
        return radioButton;
    }

    /**
     * 单选按钮选中
     * @param checkBoxes 单选
     * @param selected 选中项
     */
    public static void selectRadioButton(RadioButton[] checkBoxes, int selected) {
        // The chosen button is checked and made non-clickable, so tapping the active period again
        // does not start another search. The others are unchecked and made clickable again. An
        // index outside the array leaves every button unchecked.
        for(int s=0; s<checkBoxes.length; s++){
            if(s == selected){
                checkBoxes[s].setChecked(true);
                checkBoxes[s].setClickable(false);
                checkBoxes[s].setFocusable(false);
            }else{
                checkBoxes[s].setChecked(false);
                checkBoxes[s].setClickable(true);
                checkBoxes[s].setFocusable(true);
            }
        }
    }
}
