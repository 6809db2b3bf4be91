/*
 * Shows cached order files whose dates fall inside a chosen start–end range, filtered by order
 * type (1 delivered, 2 rejected, 3 all), as a paged list with a pull-to-refresh header and a
 * floating quick-action sheet. bindViews finds the views, and setup wires the listeners and
 * adapters. Reloads go through reloadOrderData and loadOrderByRow, which start a range scan. Its
 * results come back through onModelResult: appendScannedPaths collects paths into orderPaths,
 * invokeListScan pages them into orderItems, and updateListUi redraws. New cache files reported
 * later are prepended by handleCacheFile. orderPaths, orderItems, loadedCount and noMoreData are
 * shared by all these steps, and onDetach cancels every task and nulls the collections.
 */
package app.calendar3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gccalendar.widget.GcCalendar;
import com.evsavex.gcrefresh.GcRefreshLayout;
import com.evsavex.gcrefresh.hd.ClsHd;
import com.evsavex.gcsheetfab.OyFLt;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.ui.adapter.wrapper.RNBLinearLayoutManager;
import com.ixrozo.administrator.ordermealapp.views.Fab;

import app.cleanup.FileCleanupTask;
import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.dialog.TaskScheduler;
import app.fragment.LazyFragment;
import app.listadapter.OrderAdapter;
import app.listener.ModelResultListener;
import app.loadmore.LoadMoreAdapter;
import app.model4.FileRecord;
import app.module.DateFormatter;
import app.order.DrawableRes;
import app.prefs.ColorIds;
import app.prefs.DrawableIds;
import app.prefs.SettingOptions;
import app.prefs.StringResources;
import app.print2.OrderPrintHandle;
import app.print2.PrePrintHandle;
import barcode.BarcodeFormats;
import app.tasks2.UiTaskRunner;
import app.tasks3.MultiTaskHolder;
import app.util.StringUtils;
import app.ui.animation.ExpandableFabController;
import app.media.RingtonePlayer;
import app.upload.ModelTask;
import app.util2.BaseBarcodeWriter;
import showorder.ShowOrderListTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Receives every background task result through onModelResult; the id in the switch there tells
 * which kind of task reported.
 */
public class OrderListFragment extends LazyFragment implements View.OnClickListener, ModelResultListener {
    // 页面
    public Fab fab;
    public GcRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LoadMoreAdapter loadMoreAdapter;
    public OrderAdapter orderAdapter;
    public CardView fabSheet;
    public OyFLt overlay;
    /**
     * Counter labels on the quick-action sheet, written only by setAllSizeText.
     */
    public TextView deliveredCountText, rejectedCountText, allCountText;
    public LinearLayout deliverItemLayout, rejectItemLayout, acceptItemLayout;
    public CardView dateSelectCard, searchTipsCard;
    public Button retryButton;
    public LinearLayout loadingLayout, emptyLayout;
    public ProgressBar loadingProgress;

    // 日历
    public Button closeButton;
    public TextView startTimeText, endTimeText;
    public RelativeLayout calendarContainer;
    public LinearLayout startTimeLayout, endTimeLayout;
    public LinearLayout datePicker;
    public GcCalendar calendar;

    public ImageView exitButton;
    public TextView query; // 搜索条件提示

    /** 列表中显示的订单 */
    public ArrayList orderItems = new ArrayList<>();
    /** 扫描到的订单文件路径 */
    public ArrayList orderPaths = new ArrayList<>();
    public int deliveredCount = 0;  //已送出订单数量
    public int rejectedCount = 0;  //已拒绝订单数量
    // 当前已加载到列表的数量
    public int loadedCount = 0;
    /**
     * Category from the last invokeListScan call, reused when a deferred scan is replayed in
     * onModelResult.
     */
    public int listCategory = 0;

    /**
     * Today's order directory path from resetDateToToday; handleCacheFile treats any file whose
     * parent path contains it as inside the range.
     */
    public String cacheKey = "";
    public boolean searching = false;
    /** 重新查询订单 */
    public boolean needRefresh = false;

    public int color;

    /** 查询过滤条件 */
    public String keyword = null;
    /**
     * Passed to every FileCleanupTask range scan together with keyword.
     */
    public boolean filtered = false;

    // 筛选方式：1已送出、2已拒绝、3所有订单
    public int orderType = 3;

    public ExpandableFabController fabController; // 快捷操作栏控制类

    /** 查询的开始、结束日期 {年, 月, 日} */
    public int[] startDate, endDate;
    /** 扫描返回的日期，用于继续加载 */
    public int[] filterDate;
    // 存放年 月 日
    public int year = 0;
    public int month = 0;
    public int day = 0;

    /** 检索出的符合条件的订单量 */
    public int totalCount = 0;

    public ModelTask listTask = null; // 订单列表扫描任务
    public ModelTask cacheTask = null;
    public ModelTask rangeTask = null; // 日期范围扫描任务
    public boolean noMoreData = false;
    /**
     * Set when a non-reset list scan is asked for while listTask is still running; onModelResult
     * replays it once that task reports.
     */
    public boolean pendingListScan = false;
    public boolean listLoading = false;
    public ModelTask queryTask = null; // 小票查询任务

    /**
     * Its target is a RingtonePlayer that is cancelled when a new cache file arrives and on
     * detach.
     */
    public MultiTaskHolder pendingTask;

    public RefreshHandler refreshHandler;

    /**
     * The handler runs on the main looper and holds this fragment only through a WeakReference, so
     * queued messages do not keep the fragment strongly reachable.
     */
    public OrderListFragment() {
        new ArrayList<>();
        RefreshHandler handler = new RefreshHandler(Looper.getMainLooper(), 0);
        handler.retryCount = 0;
        handler.listenerRef = new WeakReference<>(this);
        refreshHandler = handler;
    }

    /**
     * Colours the calendar, moves it to the given month and selects the formatted day. The date
     * string uses the calendar's own pattern, so setSelectedDate can match it. The container is
     * shown even when the calendar is null.
     */
    public static void updateCalendar(OrderListFragment fragment, int d, int d1, int d2) {
        GcCalendar calendar = fragment.calendar;
        if(calendar != null) {
            calendar.setColor(fragment.color);
            calendar.showMonth(d, d1);
            String date = DateFormatter.formatDate(d, d1, d2, calendar.calendarView.datePattern);
            calendar.calendarView.setSelectedDate(date);
        }

        fragment.show2(fragment.calendarContainer);
    }

    /**
     * Parses a "y/m/d" string and clamps each part. The year is kept within one of today's year,
     * the month within 1 to 12, and the day within the month's length, looked up with today's
     * year. Strings of five characters or fewer, or with fewer than three parts, fall through to
     * the computed defaults.
     */
    public static int[] computeDateRange(String date_string, boolean startOfDay, Calendar today) {
        int[] rows2 = new int[3];
        /* 获取当前时间 */ int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH); month++; // 加上1才是真正的月
        int day = today.get(Calendar.DAY_OF_MONTH);

        if(date_string != null && date_string.length() > 5) {
            String[] split = date_string.split("/");
            if(split.length >= 3) {
                // A string such as "2024/5/7" splits into exactly three parts and returns {2024,
                // 5, 7} after clamping, whatever startOfDay is.
                rows2[0] = AppHelper.parseInt(split[0], 2030);
                rows2[1] = AppHelper.parseInt(split[1], 1);
                rows2[2] = AppHelper.parseInt(split[2], 1);

                if      (rows2[0] > year + 1) rows2[0] = year + 1;
                if      (rows2[0] < year - 1) rows2[0] = year - 1;
                if      (rows2[1] > 12) rows2[1] = 12;
                if      (rows2[1] < 1) rows2[1] = 1;
                int tmp_day = rows2[2];
                if      (tmp_day > DateFormatter.getDaysInMonth(year, rows2[1])) rows2[2] = DateFormatter.getDaysInMonth(year, rows2[1]);
                if      (rows2[2] < 1) rows2[2] = 1;
                return rows2;
            }
        }

        // Fallback for startOfDay is tomorrow's date one year back, rolling over at month end. For
        // today 2024/12/31 this gives 2023/12/32, which is past December's length, so the day
        // becomes 1 and, since the month is 12, the result is {2024, 1, 1}.
        if(startOfDay) {
            // 一年前的明天
            rows2[0] = year - 1; //减去1年
            rows2[1] = month;
            rows2[2] = day + 1; //加上1天
            if(rows2[2] > DateFormatter.getDaysInMonth(rows2[0], rows2[1])) {
                rows2[2] = 1;
                if(month < 12) rows2[1]++;
                else {
                    rows2[0]++;
                    rows2[1] = 1;
                }
            }
        } else {
            // 今天
            rows2[0] = year;
            rows2[1] = month;
            rows2[2] = day;
        }
        return rows2;
    }

    /**
     * Uses the same settings pattern that setup gives the calendar, with '-' turned into '/', so
     * the labels match the calendar's own text.
     */
    public static String formatDate(int d, int d1, int d2) {
        final String s = BaseBarcodeWriter.getDatePattern(BaseApplication.getSettingItemsController().settings.getBitFlags()).replace("-", "/");
        return DateFormatter.formatDate(d, d1, d2, s);
    }

    @Override
    public final int getLayoutId() {
        return LayoutIds.fragment_all_of_order;
    }

    @Override
    public final void setup(Bundle saved) {
        // The theme colour is cached in color, which later calls such as updateCalendar and the
        // FAB controller reuse.
        int themeColor = color = BaseApplication.getSettingItemsController().theme.themeColor;
        fab.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        acceptItemLayout.setBackgroundColor(color);

        hide(loadingLayout);
        hide(searchTipsCard);

        // Each CalendarClickListener gets its own action index (0 retry, 1 close, 2 start time, 3
        // end time, 4 exit), so one class serves all five buttons.
        retryButton.setOnClickListener(new CalendarClickListener(this, 0));

        // Writes startTimeText, endTimeText and the calendar layouts, so bindViews must already
        // have assigned them.
        resetDateToToday();

        closeButton.setOnClickListener(new CalendarClickListener(this, 1));
        startTimeLayout.setOnClickListener(new CalendarClickListener(this, 2));
        endTimeLayout.setOnClickListener(new CalendarClickListener(this, 3));
        if(calendarContainer != null) {
            calendarContainer.setVisibility(View.INVISIBLE);
        }
        exitButton.setOnClickListener(new CalendarClickListener(this, 4));

        // Must stay the same pattern formatDate uses, or the calendar's selected text and the
        // range labels would differ.
        calendar.setDateFormatPattern(BaseBarcodeWriter.getDatePattern(BaseApplication.getSettingItemsController().settings.getBitFlags()).replace("-", "/"));
        calendar.setMonthNames(Arrays.asList(getResources().getStringArray(SettingOptions.Month)));
        // Separate CalendarController instances serve as the calendar, item-click, load-more and
        // refresh listeners, each pointing back at this fragment.
        calendar.setOnChangeListener(new CalendarController(this));

        RNBLinearLayoutManager layoutManager = new RNBLinearLayoutManager(BaseApplication.getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(5);
        Context context = BaseApplication.getContext();
        orderAdapter = new OrderAdapter(context, orderItems, BaseApplication.getBitmapInfo());
        orderAdapter.listener = new CalendarController(this);
        orderAdapter.setHasStableIds(true);
        orderAdapter.setTemplate(BaseApplication.orderListTemplate);
        // The load-more wrapper, not orderAdapter, is set on the RecyclerView, so footer state
        // goes through loadMoreAdapter.
        loadMoreAdapter = new LoadMoreAdapter(BaseApplication.getContext(), orderAdapter);
        loadMoreAdapter.loadMoreCallback = new CalendarController(this);
        recyclerView.setAdapter(loadMoreAdapter);

        // 上拉刷新控件
        refreshLayout.setDragRate(1.5f);
        ClsHd header = new ClsHd(BaseApplication.getContext(), null);
        header.initStyle();
        refreshLayout.setRefreshHeader(header);
        refreshLayout.refreshListener = new CalendarController(this);

        // 快捷方式
        fabController = new ExpandableFabController(fab, fabSheet, overlay,
                getResources().getColor(ColorIds.white),
                color);
        fabController.tracker = new TabHighlighter(this, 0);
        fabController.saveTouchOffset(-10.0f, -110.0f);
        // The anchor is cast to Fab so the button can animate in if the controller reports it
        // hidden.
        if(!fabController.isVisible()) ((Fab) fabController.anchor).showAnimated();

        // All three sheet items go to onClick, which picks the order type by view id.
        deliverItemLayout.setOnClickListener(this);
        rejectItemLayout.setOnClickListener(this);
        acceptItemLayout.setOnClickListener(this);
    }

    // 初始化
    @Override
    public final void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.fragment_reject_order_recyclerview);
        refreshLayout = view.findViewById(ViewIds.fragment_all_of_order_superrefreshlayout);
        retryButton = view.findViewById(ViewIds.btn_request_again); // 页面重新加载
        loadingLayout = view.findViewById(ViewIds.loading_layout);
        loadingProgress = view.findViewById(ViewIds.pb_loading_img);

        fab = view.findViewById(ViewIds.fab);
        fabSheet = view.findViewById(ViewIds.fab_sheet);//底部按钮卡片
        overlay = view.findViewById(ViewIds.overlay);//透明罩层

        deliveredCountText = view.findViewById(ViewIds.fab_item_deliried_order_size);//底部已送出订单数量
        rejectedCountText = view.findViewById(ViewIds.fab_item_rejected_order_size);//底部已拒绝订单数量
        allCountText = view.findViewById(ViewIds.fab_item_all_order_size);//底部所有订单数量

        startTimeLayout = view.findViewById(ViewIds.ll_all_order_start_time); // 开始时间选择
        startTimeText = view.findViewById(ViewIds.tv_all_order_start_time);
        endTimeLayout = view.findViewById(ViewIds.ll_all_order_end_time); // 结束时间选择
        endTimeText = view.findViewById(ViewIds.tv_all_order_end_time);

        exitButton = view.findViewById(ViewIds.fragment_select_exit);
        query = view.findViewById(ViewIds.fragment_text_start); // 搜索条件提示

        dateSelectCard = view.findViewById(ViewIds.frame_select_date);
        searchTipsCard = view.findViewById(ViewIds.frame_show_search_tips);

        // 快捷操作栏
        deliverItemLayout = view.findViewById(ViewIds.fab_sheet_item_d_lin);
        rejectItemLayout = view.findViewById(ViewIds.fab_sheet_item_r_lin);
        acceptItemLayout = view.findViewById(ViewIds.fab_sheet_item_a_lin);
        emptyLayout = view.findViewById(ViewIds.ll_no_data_layout);

        // 日历
        closeButton = view.findViewById(ViewIds.btn_close);
        calendarContainer = view.findViewById(ViewIds.rl_show_canlendar_view);
        calendar = view.findViewById(ViewIds.calendarView); // 选择日期View

        datePicker = view.findViewById(ViewIds.date_picker);
        // Posting runs UiTaskRunner on the UI thread once datePicker's message queue reaches it,
        // after the view hierarchy from bindViews is in place.
        datePicker.post(new UiTaskRunner(this, 16));
    }

    // 重新加载
    @Override
    public final void onLazyLoad() {
        showLoadingView();
        reloadOrderData(keyword, filtered);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if(visible) {
            showLoadingView();
            reloadOrderData(keyword, filtered);
        } else {
            // 开始、结束日期是否不同
            boolean value = false;
            if(startDate != null && endDate != null
                    && startDate.length == endDate.length) {
                for(int i = 0; i < startDate.length; ++i) {
                    if(startDate[i] != endDate[i]) {
                        value = true;
                        break;
                    }
                }
            }
            keyword = null;
            filtered = false;
            show2(dateSelectCard);
            hide(searchTipsCard);
            if(value || needRefresh) {
                loadedCount = 0;//下拉加载时应该重置
                resetDateToToday();//重置时区
                reloadOrderData(keyword, filtered);//重置时区后，重新请求数据列表
                // Cleared only after the reload is started, so this hide consumes the request.
                needRefresh = false;
            }
        }
    }

    /**
     * 设置 🗓 选中的时间范围
     * */
    public final void applyDateRange(boolean payload, final int[] row2, final int[] row3, String tips) {
        if(row2.length < 3 || row3.length < 3)
            return;
        startDate = row2; endDate = row3;
        startTimeText.setText(formatDate(row2[0], row2[1], row2[2]));
        endTimeText.setText(formatDate(endDate[0], endDate[1], endDate[2]));
        // 立马请求订单
        if(refreshHandler != null)
            refreshHandler.retryCount = 0;
        showLoadingView();
        keyword = tips; filtered = payload;
        if(!TextUtils.isEmpty(tips)) {
            setSearchTipText(true, keyword, row2, row3, null);
            orderType = 3;
            hide(dateSelectCard);
            show2(searchTipsCard);
        } else {
            hide(searchTipsCard);
            show2(dateSelectCard);
        }
        loadOrderByRow(row2, row3, orderType,
                filtered, keyword);
    }

    /** 扫描到新的订单路径后，决定如何加载列表 */
    public final void appendScannedPaths(int orderType, Object result) {
        List paths = (List) result;
        int scanMode;
        int category;
        if(orderPaths.size() == 0) {
            scanMode = 1;
            category = 0;
        } else {
            scanMode = 2;
            // Example: orderPaths holds 20, loadedCount is 20 and 5 paths arrive. That is category
            // 2, so invokeListScan runs, or defers if a list task is still busy.
            if(loadedCount < 15) {
                category = 1;
            } else if(loadedCount >= orderPaths.size()) {
                category = 2;
            } else {
                category = 0;
                scanMode = 0;
            }
        }
        if(paths != null && paths.size() > 0) {
            orderPaths.addAll(paths);
        } else {
            // An empty or null batch starts no scan unless this is the very first batch, but the
            // counters are redrawn from their current values.
            if(scanMode != 1) {
                scanMode = 0;
            }
            setAllSizeText(deliveredCount + rejectedCount, deliveredCount, rejectedCount);
        }
        orderPaths.size();
        if(scanMode > 0) {
            invokeListScan(orderPaths, category, orderType);
        } else if(paths == null) {
            hide(loadingLayout);
        }
    }

    public final void refreshTheme() {
        color = BaseApplication.getSettingItemsController().theme.themeColor;
        if      (fab != null) {
            fab.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        ColorStateList theme2 = ColorStateList.valueOf(color);
        if      (loadingProgress != null) {
            loadingProgress.setIndeterminateTintList(theme2);
        }
    }

    /**
     * Without a full date range or an existing orders cache directory, it clears paths and counts
     * and runs a category-0 scan over the empty list, so the UI redraws as empty. Otherwise it
     * cancels any cache or range scan, clears the paths and starts a new range scan.
     */
    public final void loadOrderByRow(int[] startTimes, int[] endTimes, int orderType, boolean filtered, String keyword) {
        boolean startNull = startTimes == null || endTimes == null || startTimes.length < 3 || endTimes.length < 3;
        File file = new File(StorageUtils.getStoragePath("evsavex/Cache/orders"));
        boolean not_exists = !file.exists() || !file.isDirectory();
        if(startNull || not_exists) {
            orderPaths.clear();
            totalCount = 0;
            setAllSizeText(0, 0, 0);
            invokeListScan(orderPaths, 0, orderType);
            setSearchTipText(false, keyword, startTimes, endTimes, null);
            return;
        }
        filterDate = null;
        if(cacheTask != null) {
            cacheTask.cancel();
            cacheTask = null;
        }
        if(rangeTask != null) {
            rangeTask.cancel();
            rangeTask = null;
        }
        orderPaths.clear();
        rangeTask = new ModelTask(1, this);
        rangeTask.start(4, new FileCleanupTask(startTimes, null, endTimes,
                orderType, filtered, keyword));
        noMoreData = false;
    }

    public final void reloadOrderData(String tips, boolean isFiltered) {
        // The same card toggle as applyDateRange, but it reloads with the stored startDate,
        // endDate and orderType.
        if(!TextUtils.isEmpty(tips)) {
            hide(dateSelectCard);
            show2(searchTipsCard);
        } else {
            show2(dateSelectCard);
            hide(searchTipsCard);
        }
        loadOrderByRow(startDate, endDate, orderType, isFiltered, tips);
    }

    /**
     * Sets today's year, month and day fields, builds cacheKey from them plus the week-in-month
     * index, and makes both ends of the range today.
     */
    public final void resetDateToToday() {
        final Calendar mCal = Calendar.getInstance();
        year = mCal.get(Calendar.YEAR);
        month = mCal.get(Calendar.MONTH) + 1;
        day = mCal.get(Calendar.DAY_OF_MONTH);
        int weekInMonth = mCal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        cacheKey = DateFormatter.getOrderDirPath(year, month, weekInMonth, day);
        String date = formatDate(year, month, day);
        startTimeText.setText(date);
        // 初始化查询当日新订单
        endTimeText.setText(date);
        // The string is always longer than five characters and has three parts, so both calls take
        // the parse path and return today; startOfDay is not reached.
        int[] rows2 = computeDateRange(year + "/" + month + "/" + day, true, mCal);
        int[] rows3 = computeDateRange(year + "/" + month + "/" + day, false, mCal);
        startDate = rows2; endDate = rows3;
        // startDate and endDate alias rows2 and rows3, so these floor corrections also change the
        // stored range.
        if(rows2[0] < 2000) rows2[0] = 2024;
        if(rows2[1] < 1) rows2[1] = 1;
        if(rows2[2] < 1) rows2[2] = 1;
        if(rows3[0] < 2000) rows3[0] = 2024;
        if(rows3[1] < 1) rows3[1] = 1;
        if(rows3[2] < 1) rows3[2] = 1;
        hide(calendarContainer);
        startTimeLayout.setBackgroundResource(DrawableRes.background_lightgrey_to_grey_selector);
        endTimeLayout.setBackgroundResource(DrawableRes.background_lightgrey_to_grey_selector);
    }

    /**
     * code is the total. The value -1 shows " ? " placeholders and zeroes both counters, so later
     * increments in handleCacheFile start from zero. Any other value stores the delivered and
     * rejected counts and writes each padded number.
     */
    public final void setAllSizeText(int code, int y2, int r2) {
        if(code == -1) {//-1表示loading
            if(allCountText != null) allCountText.setText(" ? ");
            if(deliveredCountText != null) deliveredCountText.setText(" ? ");
            if(rejectedCountText != null) rejectedCountText.setText(" ? ");
            deliveredCount = 0;
            rejectedCount = 0;
            return;
        }
        deliveredCount = y2; rejectedCount = r2;
        String txt = StringUtils.pad(code, " ", " ");
        if(allCountText != null) allCountText.setText(txt);
        txt = StringUtils.pad(y2, " ", " ");
        if(deliveredCountText != null) deliveredCountText.setText(txt);
        txt = StringUtils.pad(r2, " ", " ");
        if(rejectedCountText != null) rejectedCountText.setText(txt);
    }

    /**
     * Category 0 resets the offset to 0 and always starts at once, cancelling any running list
     * task, with mode 1. Categories 1 and 2 defer by setting pendingListScan when a task is
     * running; otherwise they start with mode 0 from the current loadedCount.
     */
    public final void invokeListScan(List paths, int category, int orderType) {
        listCategory = category;
        int mode;
        if(listCategory == 0) {
            loadedCount = 0;
            pendingListScan = false;
            mode = 1;
        } else {
            if(listTask != null) {
                pendingListScan = true;
                return;
            }
            mode = 0;
        }

        pendingListScan = false;
        if(listTask != null) listTask.cancel();
        listTask = new ModelTask(1, this);
        // Only category 1 asks the task to refresh; category 2 continues from loadedCount.
        boolean refresh = listCategory == 1;
        // 传入 orderType 进行筛选，3 代表已送出和已拒绝都显示
        ShowOrderListTask task = new ShowOrderListTask(paths, orderType, loadedCount, refresh,
                StringResources.unknown);
        listTask.start(mode, task);
    }

    // 当加载数据的时候，出现 "正在加载" Loading View
    public final void showLoadingView() {
        if(isAdded()) {
            show2(loadingLayout);
            hide(emptyLayout);
        }
        setAllSizeText(-1, 0, 0);
    }

    /**
     * onModelResult passes its task id as category. A value of 1 clears the rows, scrolls to the
     * top and then appends. A value of 2 prepends, which is how handleCacheFile adds new orders.
     * Any other value just appends and hands the list to the adapter under its lock.
     */
    public final void updateListUi(int category, List paths) {
        boolean updateAdapterList;
        if(category == 1) {
            if      (orderItems != null)
                orderItems.clear();
            if(recyclerView != null)
                recyclerView.scrollToPosition(0);
            if(loadMoreAdapter != null)
                loadMoreAdapter.hideFooter();

            if(orderAdapter != null) {
                orderAdapter.updateItems(orderItems);
            }
            updateAdapterList = true;
        } else {
            updateAdapterList = false;
        }
        if(category == 2) {
            if(orderItems != null && paths != null)
                orderItems.addAll(0, paths);
            if(loadMoreAdapter != null)
                loadMoreAdapter.hideFooter();

            if(orderAdapter != null) {
                orderAdapter.updateItems(orderItems);
            }
        } else {
            // Category 1 also reaches this branch after clearing, so the list ends up holding just
            // the new page.
            if(paths != null && paths.size() > 0) {
                if(orderItems != null)
                    orderItems.addAll(paths);
                OrderAdapter adapter = orderAdapter;
                if(adapter != null) {
                    ArrayList items = orderItems;
                    synchronized (adapter) {
                        if(items != null) {
                            adapter.items = items;
                        }
                    }
                }
            }
        }

        int total_item_count = 0;
        if      (orderPaths != null) {
            total_item_count = orderPaths.size();
        }
        if      (loadMoreAdapter != null) {
            // The threshold is the size of orderPaths, not of orderItems.
            loadMoreAdapter.setThreshold(total_item_count, updateAdapterList);
        }
        // The end footer needs both every path loaded and the scan reporting no more data;
        // otherwise the loading footer stays.
        if      (loadMoreAdapter != null
                && loadedCount >= total_item_count
                && noMoreData) {
            loadMoreAdapter.showEndFooter();
        } else if (loadMoreAdapter != null) {
            loadMoreAdapter.showLoadingFooter();
        }
        if(refreshLayout != null)
            refreshLayout.finishRefresh();

        // No paths at all shows the empty view only once the scan has finished; before that the
        // list is left as is.
        if(total_item_count == 0) {
            if(noMoreData) {
                if(refreshLayout != null)
                    refreshLayout.finishRefresh();
                show2(emptyLayout);
                if(orderItems != null)
                    orderItems.clear();
                if      (orderAdapter != null) {
                    orderAdapter.updateItems(orderItems);
                }
                if      (loadMoreAdapter != null) {
                    loadMoreAdapter.setThreshold(0, true);
                }
            }
        } else {
            hide(emptyLayout);
        }

        // With no rows yet and more data possibly coming, it returns early and leaves the loading
        // view up.
        if      (
                orderItems != null
                        && orderItems.size() == 0 && !noMoreData
        ) {
            return;
        }
        hide(loadingLayout);
        // 列表没数据
        if      (orderItems != null && orderItems.size() == 0) {
            show2(emptyLayout);
            loadMoreAdapter.hideFooter();
        } else {
            hide(emptyLayout);
            show2(refreshLayout);
        }
    }

    /** 设置时间搜索 */
    public final void setSearchTipText(boolean isSearch, String tips, int[] rows2, int[] rows3, String result) {
        if(TextUtils.isEmpty(tips)) return;
        if(!(rows2 != null && rows3 != null && rows2.length == 3 && rows3.length == 3)) return;
        StringBuilder builder = new StringBuilder();
        builder.append(rows2[0]).append("/").append(rows2[1]).append("/").append(rows2[2]);
        builder.append(" -").append(rows3[0]).append("/").append(rows3[1]).append("/").append(rows3[2]);
        builder.append(": ");
        builder.append(getResources().getString(StringResources.tips_report_order));
        builder.append(tips);
        String value = builder.toString();
        if(isSearch) {
            value = StringUtils.trimLines(value, "\r\n");
            if(!TextUtils.isEmpty(result)) {
                value = StringUtils.concat(value, " ", result);
            }
            value = BarcodeFormats.builderOf(value)
                    .append(getResources().getString(StringResources.tips_searching))
                    .toString();
        }
        if(query != null) {
            query.setText(value);
        }
    }

    /**
     * A file counts as in range when its parent path contains cacheKey and needRefresh is false.
     * Otherwise, for a parent ending in segments A/B/C/D, year is A, month is B and day is D, and
     * C is not read. The packed target must lie between the packed start and end, in either order.
     */
    public final void handleCacheFile(File file, FileRecord row) {
        // 收到的订单缓存文件需判断是否在当前查询的日期范围内
        String parent_file_path = file.getParent();
        String key = cacheKey;
        if(parent_file_path == null) return;
        boolean contains = parent_file_path.contains(key) && !needRefresh;
        if(!contains) {
            String[] path_items = parent_file_path.split("/");
            // More than four segments are needed, and a zero in any parsed part leaves the file
            // out.
            if(path_items.length > 4) {
                // 获取订单日期
                int year = AppHelper.parseInt(path_items[path_items.length - 4], 0);
                int month = AppHelper.parseInt(path_items[path_items.length - 3], 0);
                int day = AppHelper.parseInt(path_items[path_items.length - 1], 0);
                if(year != 0 && month != 0 && day != 0
                        && startDate != null && endDate != null) {
                    int packedTarget = BaseBarcodeWriter.packDate(year, month, day);
                    int packedStart = BaseBarcodeWriter.packDate(startDate[0], startDate[1], startDate[2]);
                    int packedEnd = BaseBarcodeWriter.packDate(endDate[0], endDate[1], endDate[2]);
                    if((packedTarget >= packedStart && packedTarget <= packedEnd)
                            || (packedTarget >= packedEnd && packedTarget <= packedStart)) {
                        contains = true;
                    }
                }
            }
        }
        if(contains) {
            // 订单类型: 1已送出 | 2已拒绝
            String prefix = AppHelper.substring(0, 2, file.getName());
            int columnType;
            switch (prefix) {
                case "C-":
                    row.id = DrawableIds.accept;
                    columnType = 1;
                    break;
                case "S-":
                    row.id = DrawableIds.complete;
                    columnType = 1;
                    break;
                default:
                    row.id = DrawableIds.reject;
                    columnType = 2;
                    break;
            }
            // The row is kept only when its type matches the filter, or when the filter is 3
            // (all).
            if(columnType == orderType || orderType == 3) {
                // 列表头部添加
                String path = file.getPath();
                ArrayList newRows = new ArrayList<>();
                orderPaths.add(0, path);
                newRows.add(row);
                // 剔除最后一条
                if(orderItems != null && orderItems.size() >= 15) {
                    orderItems.remove(orderItems.size() - 1);
                } else {
                    ++loadedCount;
                }

                updateListUi(2, newRows);
                // Counts follow the icon chosen above: anything but the reject icon is delivered.
                if(row.id != DrawableIds.reject) ++deliveredCount;
                else ++rejectedCount;
                // 更新订单数量
                setAllSizeText(deliveredCount + rejectedCount, deliveredCount, rejectedCount);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        fabController.hide();
        int id = v.getId();
        // 延迟发送重新加载的消息(2)
        if(id == ViewIds.fab_sheet_item_a_lin) {
            orderType = 3;
            if(refreshHandler != null) {
                refreshHandler.removeMessages(2);
                refreshHandler.sendEmptyMessageDelayed(2, 250L);
            }
        }
        else if(id == ViewIds.fab_sheet_item_d_lin) {
            orderType = 1;
            if(refreshHandler != null) {
                refreshHandler.removeMessages(2);
                refreshHandler.sendEmptyMessageDelayed(2, 250L);
            }
        }
        else if(id == ViewIds.fab_sheet_item_r_lin) {
            orderType = 2;
            if(refreshHandler != null) {
                refreshHandler.removeMessages(2);
                refreshHandler.sendEmptyMessageDelayed(2, 250L);
            }
        }
    }

    @Override
    public final void onModelResult(int taskId, boolean success, int result, Object payload, String message) {
        switch (taskId) {
            // 订单列表加载完毕
            case 0:
            case 1: {
                listLoading = false;
                // result is the offset the list task reached; an empty or null page marks the end
                // of data.
                loadedCount = result;
                List newPaths = (List) payload;
                if(newPaths == null || newPaths.size() == 0) {
                    noMoreData = true;
                }
                // 刷新列表
                if(newPaths != null) updateListUi(taskId, newPaths);
                // listTask must be null before the replay below, or invokeListScan would just
                // defer again.
                if(listTask != null) {
                    listTask.cancel();
                    listTask = null;
                }
                if(pendingListScan) {
                    pendingListScan = false;
                    invokeListScan(orderPaths, listCategory, orderType);
                }
            }
            break;

            // 小票查询
            case 2: {
                // Only result 4 is acted on. A path ending in "html" is printed through
                // PrePrintHandle, any other path through OrderPrintHandle, and a null payload
                // shows the no-data tip.
                if(result == 4) {
                    if(payload != null) {
                        String path = (String) payload;
                        File file = new File(path);
                        String suffix = AppHelper.getOrderFileInfo(2, file.getName());
                        if(suffix != null && suffix.equals("html")) {
                            TaskScheduler.getInstance().createTask(
                                    new PrePrintHandle(file.getPath(), null, false, false, false), 0, null);
                        } else {
                            TaskScheduler.getInstance().createTask(
                                    new OrderPrintHandle(file.getPath(), false, false, false), 0, null);
                        }
                    } else {
                        AppHelper.showTip(0, StringResources.dialog_search_toast_nodata, 0, 2);
                    }
                    if(queryTask != null) {
                        queryTask.cancel();
                        queryTask = null;
                    }
                }
            }
            break;

            case 3: {
                if(!success) {
                    if(payload != null) {
                        int rejected = (Integer) payload;
                        setAllSizeText(result + rejected, result, rejected);
                    }
                } else {
                    // On success, result goes to appendScannedPaths as its order-type argument.
                    appendScannedPaths(result, payload);
                    if(cacheTask != null) {
                        cacheTask.cancel();
                        cacheTask = null;
                    }
                }
            }
            break;

            // 日期范围扫描
            case 4: {
                if(!success) {
                    if(payload != null) {
                        int rejected = (Integer) payload;
                        setAllSizeText(result + rejected, result, rejected);
                    }
                    break;
                }
                // Results 1 to 3 deliver path batches, and a null payload ends a batch. Result 4
                // reports a continuation date as epoch millis, 5 the total count, and 6 extra
                // search text.
                switch (result) {
                    case 1:
                    case 2:
                    case 3:
                        appendScannedPaths(result, payload);
                        if(payload == null) {
                            setSearchTipText(false, keyword, startDate, endDate, null);
                            noMoreData = true;
                            if(rangeTask != null) {
                                rangeTask.cancel();
                                rangeTask = null;
                            }
                            // Continues from filterDate while the loaded offset plus 400 exceeds
                            // the paths found. For example, 15 loaded of 100 gives 415 > 100, so a
                            // new range scan starts; otherwise the end footer is shown.
                            if(loadedCount + 400 > orderPaths.size() && filterDate != null) {
                                rangeTask = new ModelTask(1, this);
                                rangeTask.start(4, new FileCleanupTask(startDate, filterDate, endDate,
                                        orderType, filtered, keyword));
                            } else {
                                loadMoreAdapter.showEndFooter();
                            }
                            // 一分钟后发送刷新消息(1)
                            if(refreshHandler != null) {
                                refreshHandler.removeMessages(1);
                                // Any earlier message 1 is dropped, so only one refresh stays
                                // queued, 60 s after the latest finished batch.
                                refreshHandler.sendEmptyMessageDelayed(1, 60000L);
                            }
                        }
                        break;
                    // 继续扫描的日期
                    case 4:
                        if(payload != null) {
                            long millis = (Long) payload;
                            filterDate = new int[3];
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(millis);
                            filterDate[0] = instance.get(Calendar.YEAR);
                            // Calendar months start at 0, hence the +1, matching how year, month
                            // and day are stored elsewhere.
                            filterDate[1] = instance.get(Calendar.MONTH) + 1;
                            filterDate[2] = instance.get(Calendar.DAY_OF_MONTH);
                        }
                        break;
                    // 查询统计信息
                    case 5:
                        if(payload != null) {
                            totalCount = (Integer) payload;
                        }
                        break;
                    case 6:
                        if(payload != null) {
                            String keywordArg = (String) payload;
                            setSearchTipText(true, keyword, startDate, endDate, keywordArg);
                        }
                        break;
                    default:
                        break;
                }
            }
            break;

            // 新的订单缓存文件
            case 5: {
                // Any pending ringtone task is cancelled before the new file is handled.
                if(pendingTask != null) {
                    RingtonePlayer player = (RingtonePlayer) pendingTask.target;
                    if(player != null) player.cancelTask();
                    pendingTask.secondary = null;
                    pendingTask = null;
                }
                if(success && payload instanceof FileRecord) {
                    FileRecord order = (FileRecord) payload;
                    handleCacheFile(new File(order.filePath), order);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // 卸载listener
        if(loadMoreAdapter != null) {
            loadMoreAdapter.loadMoreCallback = null;
            loadMoreAdapter = null;
        }

        // 停止任务
        if(rangeTask != null) {
            rangeTask.cancel();
            rangeTask = null;
        }
        if(listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        if(cacheTask != null) {
            cacheTask.cancel();
            cacheTask = null;
        }
        if(pendingTask != null) {
            RingtonePlayer player = (RingtonePlayer) pendingTask.target;
            if(player != null) player.cancelTask();
            pendingTask.secondary = null;
            pendingTask = null;
        }
        // 反初始化
        if(refreshHandler != null) {
            refreshHandler.removeMessages(1);
            refreshHandler.removeMessages(2);
            // removeCallbacksAndMessages(null) drops every queued message and callback; clearing
            // listenerRef leaves the handler no path back to this fragment.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.listenerRef = null;
            refreshHandler = null;
        }
        if(orderAdapter != null) {
            orderAdapter.context = null;
            orderAdapter.items = null;
            orderAdapter.thumbnails = null;
            orderAdapter.listener = null;
            orderAdapter = null;
        }
        if(orderItems != null) {
            orderItems.clear();
        }
        if(calendar != null) {
            calendar.release();
            calendar = null;
        }
        orderItems = null;
        if(orderPaths != null) {
            orderPaths.clear();
        }
        orderPaths = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // 获取日历
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
    }

    @Override
    public final void onStop() {
        // 快捷操作栏需要隐藏
        super.onStop();
        // Collapses the quick-action sheet so it is closed when the fragment comes back.
        if(fabController != null && fabController.isVisible()) {
            fabController.hide();
        }
    }
}
