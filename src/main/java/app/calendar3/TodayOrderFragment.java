/*
 * Shows today's handled orders in a paged list with pull-to-refresh, a load-more footer and a
 * floating sheet that filters by all, delivered or rejected and shows their counts. A load first
 * scans today's order cache directory into cachedOrderPaths, then requests pages of those files.
 * Both steps run as ModelTask jobs whose results come back through onModelResult. applyOrderResult
 * merges each page into orderItems and sets the footer, empty and loading views, while
 * addCachedOrder puts a single new order at the top. Filter taps reach uiHandler after a short
 * delay, and onDetach cancels every task and cuts the handler's link.
 */
package app.calendar3;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppClickListener;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcrefresh.GcRefreshLayout;
import com.evsavex.gcrefresh.hd.ClsHd;
import com.evsavex.gcsheetfab.OyFLt;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.ui.adapter.wrapper.RNBLinearLayoutManager;
import com.ixrozo.administrator.ordermealapp.views.Fab;

import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.fragment.LazyFragment;
import app.listadapter.OrderAdapter;
import app.listener.ModelResultListener;
import app.media.RingtonePlayer;
import app.loadmore.LoadMoreAdapter;
import app.model4.FileRecord;
import app.module.DateFormatter;
import app.prefs.ColorIds;
import app.prefs.DrawableIds;
import app.prefs.StringResources;
import app.tasks3.MultiTaskHolder;
import app.util.StringUtils;
import app.ui.animation.ExpandableFabController;
import app.upload.ModelTask;
import email2.EmailFilterTask;
import showorder.ShowOrderListTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayOrderFragment extends LazyFragment implements View.OnClickListener, ModelResultListener {
    public int deliveredCount = 0;
    public int rejectedCount = 0;
    /**
     * How many cached paths pages have used so far. It is set from each page result's payload and
     * compared with cachedOrderPaths.size() to decide whether more remain.
     */
    public int pageOffset = 0;
    /**
     * File paths of today's orders; addCachedOrder adds new ones at the front. Final, so it is
     * cleared rather than replaced.
     */
    public final ArrayList cachedOrderPaths = new ArrayList();
    /**
     * Filter in use: 3 all, 1 delivered (files marked S- or C-), 2 rejected (any other prefix).
     * onClick sets it and addCachedOrder checks it.
     */
    public int orderFilterType = 3;
    /**
     * Set when an append is asked for while a page request is running. onModelResult then issues
     * one append after that request returns.
     */
    public boolean pendingAppend = false;
    public boolean requestInFlight = false;
    public OrderAdapter orderAdapter;
    public LoadMoreAdapter wrapperAdapter;
    public MultiTaskHolder requestTask;
    /**
     * Handed to orderAdapter in setup and assigned to its items field in applyOrderResult.
     */
    public ArrayList orderItems = new ArrayList();
    public ModelTask pageRequestTask = null;
    public ModelTask refreshRequestTask = null;
    public RefreshHandler uiHandler;
    public int tintColor;
    public GcRefreshLayout refreshLayout;
    public RecyclerView orderList;
    public Button retryButton;
    public LinearLayout loadingLayout;
    public ProgressBar loadingProgress;
    public Fab fab;
    public CardView fabSheetCard;
    public OyFLt fabOverlay;
    public TextView deliveredCountView;
    public TextView rejectedCountView;
    public TextView allCountView;
    public LinearLayout deliveredItemLayout;
    public LinearLayout rejectedItemLayout;
    public LinearLayout allItemLayout;
    public LinearLayout emptyLayout;
    public ExpandableFabController fabSheetController;

    public TodayOrderFragment() {
        // The handler reaches the fragment only through a WeakReference, so queued messages do not
        // keep it reachable. onDetach() also clears that reference.
        RefreshHandler handler = new RefreshHandler(Looper.getMainLooper(), 1);
        handler.retryCount = 0;
        handler.listenerRef = new WeakReference(this);
        this.uiHandler = handler;
    }

    @Override
    public final int getLayoutId() {
        return LayoutIds.fragment_today_of_order;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        this.tintColor = BaseApplication.getSettingItemsController().theme.themeColor;
        this.fab.setBackgroundTintList(ColorStateList.valueOf(this.tintColor));
        this.loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(this.tintColor));
        this.allItemLayout.setBackgroundColor(this.tintColor);
        hide(this.loadingLayout);
        this.retryButton.setOnClickListener(new AppClickListener(this, 18));
        RNBLinearLayoutManager layoutManager = new RNBLinearLayoutManager(BaseApplication.getContext(), 1);
        this.orderList.setLayoutManager(layoutManager);
        this.orderList.setItemViewCacheSize(5);
        this.orderAdapter = new OrderAdapter(BaseApplication.getContext(), this.orderItems, BaseApplication.getBitmapInfo());
        this.orderAdapter.listener = new SecondaryCalendarController(this);
        this.orderAdapter.setHasStableIds(true);
        this.orderAdapter.setTemplate(BaseApplication.orderListTemplate);
        // The RecyclerView gets the LoadMoreAdapter wrapper, whose footer applyOrderResult
        // switches between end, loading and hidden.
        this.wrapperAdapter = new LoadMoreAdapter(BaseApplication.getContext(), this.orderAdapter);
        this.wrapperAdapter.loadMoreCallback = new SecondaryCalendarController(this);
        this.orderList.setAdapter(this.wrapperAdapter);
        this.refreshLayout.setDragRate(1.5f);
        ClsHd header = new ClsHd(BaseApplication.getContext(), null);
        header.initStyle();
        this.refreshLayout.setRefreshHeader(header);
        this.refreshLayout.refreshListener = new SecondaryCalendarController(this);
        View fabHost = fab;
        ExpandableFabController controller = new ExpandableFabController(fabHost, fabSheetCard, fabOverlay, getResources().getColor(ColorIds.white), tintColor);
        this.fabSheetController = controller;
        this.fabSheetController.tracker = new TabHighlighter(this, 1);
        this.fabSheetController.saveTouchOffset(-10.0f, -110.0f);
        // Shows the FAB with its animation when the sheet starts out collapsed.
        if (!this.fabSheetController.isVisible()) {
            ((Fab) this.fabSheetController.anchor).showAnimated();
        }
        // All three sheet rows route to onClick, which picks the filter by view id.
        this.allItemLayout.setOnClickListener(this);
        this.deliveredItemLayout.setOnClickListener(this);
        this.rejectedItemLayout.setOnClickListener(this);
    }

    @Override
    public final void bindViews(View view) {
        this.refreshLayout = (GcRefreshLayout) view.findViewById(ViewIds.fragment_today_of_order_superrefreshlayout);
        this.orderList = (RecyclerView) view.findViewById(ViewIds.fragment_accepted_order_recyclerview);
        this.retryButton = (Button) view.findViewById(ViewIds.btn_request_again);
        this.loadingLayout = (LinearLayout) view.findViewById(ViewIds.loading_layout);
        this.loadingProgress = (ProgressBar) view.findViewById(ViewIds.pb_loading_img);
        this.fab = (Fab) view.findViewById(ViewIds.fab);
        this.fabSheetCard = (CardView) view.findViewById(ViewIds.fab_sheet);
        this.fabOverlay = (OyFLt) view.findViewById(ViewIds.overlay);
        this.deliveredCountView = (TextView) view.findViewById(ViewIds.fab_item_deliried_order_size);
        this.rejectedCountView = (TextView) view.findViewById(ViewIds.fab_item_rejected_order_size);
        this.allCountView = (TextView) view.findViewById(ViewIds.fab_item_all_order_size);
        this.deliveredItemLayout = (LinearLayout) view.findViewById(ViewIds.fab_sheet_item_d_lin);
        this.rejectedItemLayout = (LinearLayout) view.findViewById(ViewIds.fab_sheet_item_r_lin);
        this.allItemLayout = (LinearLayout) view.findViewById(ViewIds.fab_sheet_item_a_lin);
        this.emptyLayout = (LinearLayout) view.findViewById(ViewIds.ll_no_data_layout);
    }

    @Override
    public final void onLazyLoad() {
        resetState();
        loadOrders(0, this.orderFilterType, true);
    }

    @Override
    public final void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            resetState();
            loadOrders(0, this.orderFilterType, true);
            return;
        }
        this.pageOffset = 0;
        loadOrders(0, this.orderFilterType, true);
    }

    public final void refreshTint() {
        this.tintColor = BaseApplication.getSettingItemsController().theme.themeColor;
        if (this.fab != null) {
            this.fab.setBackgroundTintList(ColorStateList.valueOf(this.tintColor));
        }
        if (this.loadingProgress != null) {
            this.loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(this.tintColor));
        }
    }

    /**
     * forceCheck or an empty cache starts a new scan. Pending message 1 is dropped,
     * cachedOrderPaths is cleared, any earlier scan task is cancelled and a new one starts for
     * today's directory path. Otherwise the cached paths are reused and offset is passed as
     * requestOrders' mode, so 0 replaces the list and any other value asks for the next page. A
     * missing directory clears the paths, zeroes the counts and requests with the empty list.
     */
    public final void loadOrders(int offset, int type, boolean forceCheck) {
        File cacheDir = new File(StorageUtils.getStoragePath("evsavex/Cache/orders"));
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            if (forceCheck || this.cachedOrderPaths.size() <= 0) {
                if (this.uiHandler != null) {
                    this.uiHandler.removeMessages(1);
                }
                Calendar today = Calendar.getInstance();
                // Calendar fields 1, 2, 5 and 8 are YEAR, MONTH, DAY_OF_MONTH and
                // DAY_OF_WEEK_IN_MONTH. MONTH counts from 0, hence the +1, so March gives 3.
                int year = today.get(1);
                int month = today.get(2) + 1;
                int day = today.get(5);
                int week = today.get(8);
                String dateStr = DateFormatter.getOrderDirPath(year, month, week, day);
                this.cachedOrderPaths.clear();
                if (this.refreshRequestTask != null) {
                    this.refreshRequestTask.cancel();
                    this.refreshRequestTask = null;
                }
                this.refreshRequestTask = new ModelTask(1, this);
                EmailFilterTask task = new EmailFilterTask(1);
                task.payload = "RdOneDayOdr";
                task.extra = dateStr;
                task.mode = type;
                this.refreshRequestTask.start(3, task);
                // Reset here so the first page after the scan starts from the top.
                this.pageOffset = 0;
            } else {
                requestOrders(this.cachedOrderPaths, offset, type);
            }
        } else {
            this.cachedOrderPaths.clear();
            updateCounts(0, 0, 0);
            requestOrders(this.cachedOrderPaths, offset, type);
        }
    }

    /**
     * The first parameter is the total shown in the all row. Passing -1 shows " ? " in all three
     * rows and leaves deliveredCount and rejectedCount untouched. Any other call stores delivered
     * and rejected, and later increments in addCachedOrder start from those values.
     */
    public final void updateCounts(int loading, int delivered, int rejected) {
        if (loading == -1) {
            if (this.allCountView != null) {
                this.allCountView.setText(" ? ");
            }
            if (this.deliveredCountView != null) {
                this.deliveredCountView.setText(" ? ");
            }
            if (this.rejectedCountView != null) {
                this.rejectedCountView.setText(" ? ");
                return;
            }
            return;
        }
        this.deliveredCount = delivered;
        this.rejectedCount = rejected;
        String allStr = StringUtils.pad(loading, " ", " ");
        if (this.allCountView != null) {
            this.allCountView.setText(allStr);
        }
        String deliveredStr = StringUtils.pad(delivered, " ", " ");
        if (this.deliveredCountView != null) {
            this.deliveredCountView.setText(deliveredStr);
        }
        String rejStr = StringUtils.pad(rejected, " ", " ");
        if (this.rejectedCountView != null) {
            this.rejectedCountView.setText(rejStr);
        }
    }

    /**
     * mode 0 cancels a running page request, zeroes pageOffset and requests from the start. Any
     * other mode appends from pageOffset, but only when no page request is running; otherwise it
     * sets pendingAppend and returns. This way, repeated load-more calls during one request
     * collapse into a single follow-up.
     */
    public final void requestOrders(ArrayList paths, int mode, int type) {
        // Request code 1 replaces the list, 0 appends the next page
        int endsWith;
        if (mode == 0) {
            if (this.pageRequestTask != null) {
                this.pageRequestTask.cancel();
                this.pageRequestTask = null;
            }
            this.pageOffset = 0;
            this.pendingAppend = false;
            endsWith = 1;
        } else {
            if (this.pageRequestTask != null) {
                this.pendingAppend = true;
                return;
            }
            endsWith = 0;
        }
        // Cleared before starting, because this request now covers any append that was waiting.
        this.pendingAppend = false;
        this.pageRequestTask = new ModelTask(1, this);
        this.pageRequestTask.start(endsWith, new ShowOrderListTask(paths, type, this.pageOffset, false, StringResources.unknown));
    }

    public final void resetState() {
        // Views are touched only while attached. The " ? " placeholders are set either way, since
        // updateCounts null-checks each view.
        if (isAdded()) {
            show2(this.loadingLayout);
            hide(this.emptyLayout);
        }
        updateCounts(-1, 0, 0);
    }

    /**
     * mode 1 clears orderItems, scrolls to the top and hides the footer, then goes on to the else
     * branch below, so the page replaces the list. mode 2 puts orders in front of the existing
     * items. Any other mode, including 1, appends non-empty orders at the end.
     */
    public final void applyOrderResult(int mode, List orders) {
        boolean shouldReset = (mode == 1);
        if (shouldReset) {
            if (this.orderItems != null) {
                this.orderItems.clear();
            }
            if (this.orderList != null) {
                this.orderList.scrollToPosition(0);
            }
            if (this.wrapperAdapter != null) {
                this.wrapperAdapter.hideFooter();
            }
            if (this.orderAdapter != null && this.orderItems != null) {
                this.orderAdapter.updateItems(this.orderItems);
            }
        }
        boolean shouldAppend = (mode == 2);
        if (shouldAppend) {
            int addSize = orders.size();
            if (this.orderItems != null) {
                this.orderItems.addAll(0, orders);
            }
            if (this.wrapperAdapter != null) {
                this.wrapperAdapter.hideFooter();
            }
            if (this.orderAdapter != null && this.orderItems != null) {
                this.orderAdapter.updateItems(this.orderItems);
            }
        } else {
            if (orders.size() > 0) {
                int addSize2 = orders.size();
                if (this.orderItems != null) {
                    this.orderItems.addAll(orders);
                }
                if (this.orderAdapter != null) {
                    ArrayList items = this.orderItems;
                    synchronized (this.orderAdapter) {
                        if (items != null) {
                            this.orderAdapter.items = items;
                        }
                    }
                }
            }
        }
        if (this.wrapperAdapter != null) {
            this.wrapperAdapter.setThreshold(this.cachedOrderPaths.size(), shouldReset);
        }
        // Shows the end footer once pageOffset has reached the number of cached paths, and the
        // loading footer while paths remain. Example: with 20 paths, pageOffset 15 keeps loading
        // and pageOffset 20 shows the end.
        if (this.wrapperAdapter != null && this.pageOffset >= this.cachedOrderPaths.size()) {
            this.wrapperAdapter.showEndFooter();
        } else if (this.wrapperAdapter != null) {
            this.wrapperAdapter.showLoadingFooter();
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }

        // With no cached paths at all, the list is emptied and the empty layout shown, whatever
        // this page held.
        if (this.cachedOrderPaths.size() == 0) {
            if (this.refreshLayout != null) {
                this.refreshLayout.finishRefresh();
            }
            show2(this.emptyLayout);
            if (this.orderItems != null) {
                this.orderItems.clear();
            }
            if (this.orderAdapter != null) {
                this.orderAdapter.updateItems(this.orderItems);
            }
            if (this.wrapperAdapter != null) {
                this.wrapperAdapter.setThreshold(0, true);
            }
        } else if (this.emptyLayout != null) {
            hide(this.emptyLayout);
        }

        hide(this.loadingLayout);
        // Has the final say on visibility. An empty orderItems shows the empty layout even when
        // paths exist; otherwise the refresh layout holding the list is shown.
        if (this.orderItems != null && this.orderItems.size() == 0) {
            show2(this.emptyLayout);
            this.wrapperAdapter.hideFooter();
        } else {
            if (this.emptyLayout != null) {
                hide(this.emptyLayout);
            }
            show2(this.refreshLayout);
        }
    }

    /**
     * Ignored when the filter is 1 or 2 and differs from the order's type. Example: with filter 1,
     * a file whose prefix is not S- or C- is type 2 and is dropped without being counted. An
     * accepted order's path goes to the front of cachedOrderPaths and its record to the top of the
     * list.
     */
    public final void addCachedOrder(File file, FileRecord record) {
        // The file name prefix encodes the order status
        String prefix = AppHelper.substring(0, 2, file.getName());
        int type = 1;
        switch (prefix) {
            case "S-":
                record.id = DrawableIds.complete;
                type = 1;
                break;
            case "C-":
                record.id = DrawableIds.accept;
                type = 1;
                break;
            default:
                record.id = DrawableIds.reject;
                type = 2;
                break;
        }
        if (type != this.orderFilterType && this.orderFilterType != 3) {
            return;
        }
        String path = file.getPath();
        ArrayList fileList = new ArrayList();
        this.cachedOrderPaths.add(0, path);
        fileList.add(record);
        // Keeps the list at 15 entries at most. Otherwise pageOffset grows by one to account for
        // the new path at the front. When the list is full, the bottom item is dropped and
        // pageOffset stays, so that dropped order lies past the offset again.
        if (this.orderItems.size() >= 15) {
            ArrayList items = this.orderItems;
            items.remove(items.size() - 1);
        } else {
            this.pageOffset++;
        }
        applyOrderResult(2, fileList);
        // Any icon other than reject counts as delivered, matching the type 1 cases above. The
        // total shown is the sum of both counters.
        if (record.id != DrawableIds.reject) {
            this.deliveredCount++;
        } else {
            this.rejectedCount++;
        }
        int totalCount = this.deliveredCount + this.rejectedCount;
        updateCounts(totalCount, this.deliveredCount, this.rejectedCount);
    }

    @Override
    public final void onClick(View view) {
        this.fabSheetController.hide();
        int id = view.getId();
        if (id == ViewIds.fab_sheet_item_a_lin) {
            this.orderFilterType = 3;
            if (this.uiHandler != null) {
                this.uiHandler.removeMessages(2);
                this.uiHandler.sendEmptyMessageDelayed(2, 250);
            }
        } else if (id == ViewIds.fab_sheet_item_d_lin) {
            this.orderFilterType = 1;
            if (this.uiHandler != null) {
                this.uiHandler.removeMessages(2);
                this.uiHandler.sendEmptyMessageDelayed(2, 250);
            }
        } else if (id == ViewIds.fab_sheet_item_r_lin) {
            this.orderFilterType = 2;
            if (this.uiHandler != null) {
                this.uiHandler.removeMessages(2);
                this.uiHandler.sendEmptyMessageDelayed(2, 250);
            }
        }
    }

    @Override
    public final void onModelResult(int poolIndex, boolean ok, int payload, Object data, String error) {
        switch (poolIndex) {
            case 0:
            case 1:
                this.requestInFlight = false;
                this.pageOffset = payload;
                if (data != null) {
                    applyOrderResult(poolIndex, (List) data);
                }
                if (this.pageRequestTask != null) {
                    this.pageRequestTask.cancel();
                    this.pageRequestTask = null;
                }
                if (this.pendingAppend) {
                    this.pendingAppend = false;
                    requestOrders(this.cachedOrderPaths, 1, this.orderFilterType);
                    return;
                }
                return;
            case 3:
                // A failed scan may still carry counts, with payload as the delivered count and
                // data as the rejected count. Example: payload 7 and data 2 show 9, 7 and 2.
                if (!ok) {
                    if (data != null) {
                        int total = ((Integer) data).intValue();
                        updateCounts(total + payload, payload, total);
                        return;
                    }
                    return;
                }
                List fileList = (List) data;
                // Picks the follow-up. An empty cache before adding means a fresh list (type 1,
                // mode 0), and an offset already at the end means the next page (type 2, mode 1);
                // otherwise nothing is requested. Since loadOrders clears the cache before
                // scanning, a new scan normally lands in the first case.
                int loadType = 0;
                int loadMode = -1;
                if (this.cachedOrderPaths.size() == 0) {
                    loadType = 1;
                    loadMode = 0;
                } else if (this.pageOffset >= this.cachedOrderPaths.size()) {
                    loadType = 2;
                    loadMode = 1;
                }
                if (fileList != null && fileList.size() > 0) {
                    this.cachedOrderPaths.addAll(fileList);
                } else {
                    // With no new files, a next-page request is dropped but a fresh-list request
                    // still goes out, and the counts are redrawn from the current counters.
                    if (loadType != 1) {
                        loadType = 0;
                    }
                    int total = this.deliveredCount + this.rejectedCount;
                    updateCounts(total, this.deliveredCount, this.rejectedCount);
                }
                int cnt = this.cachedOrderPaths.size();
                if (loadType > 0) {
                    // payload is passed as the filter type for the page request.
                    requestOrders(this.cachedOrderPaths, loadMode, payload);
                } else {
                    // With no request going out, the loading view is hidden here, but only when
                    // the scan returned no list at all.
                    if (fileList == null) {
                        hide(this.loadingLayout);
                    }
                }
                if (this.refreshRequestTask != null) {
                    this.refreshRequestTask.cancel();
                    this.refreshRequestTask = null;
                    return;
                }
                return;
            case 4:
                // The finished worker is cancelled and both links are dropped before the order is
                // added, so requestTask is null for the next single-order request.
                if (this.requestTask != null) {
                    RingtonePlayer worker = (RingtonePlayer) this.requestTask.target;
                    if (worker != null) {
                        worker.cancelTask();
                    }
                    this.requestTask.secondary = null;
                    this.requestTask = null;
                }
                if (ok && (data instanceof FileRecord)) {
                    FileRecord record = (FileRecord) data;
                    addCachedOrder(new File(record.filePath), record);
                    return;
                }
                return;
            default:
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (this.wrapperAdapter != null) {
            this.wrapperAdapter.loadMoreCallback = null;
            this.wrapperAdapter = null;
        }
        if (this.refreshRequestTask != null) {
            this.refreshRequestTask.cancel();
            this.refreshRequestTask = null;
        }
        if (this.pageRequestTask != null) {
            this.pageRequestTask.cancel();
            this.pageRequestTask = null;
        }
        if (this.requestTask != null) {
            RingtonePlayer worker = (RingtonePlayer) this.requestTask.target;
            if (worker != null) {
                worker.cancelTask();
            }
            this.requestTask.secondary = null;
            this.requestTask = null;
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(1);
            this.uiHandler.removeMessages(2);
            this.uiHandler.removeCallbacksAndMessages((Object) null);
            this.uiHandler.listenerRef = null;
            this.uiHandler = null;
        }
        if (this.orderAdapter != null) {
            this.orderAdapter.context = null;
            this.orderAdapter.items = null;
            this.orderAdapter.thumbnails = null;
            this.orderAdapter.listener = null;
            this.orderAdapter = null;
        }
        if (this.orderItems != null) {
            this.orderItems.clear();
        }
        this.orderItems = null;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.fabSheetController != null && this.fabSheetController.isVisible()) {
            this.fabSheetController.hide();
        }
    }
}
