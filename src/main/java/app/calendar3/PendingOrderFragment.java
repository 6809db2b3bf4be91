/*
 * Shows orders not yet handled in one list and, next to it, a short log of request outcomes,
 * newest first and at most five entries. showError adds a red log entry, raises a translucent red
 * banner and keeps the message in the static lastError. setup replays that message, so a new
 * instance shows the last failure again. removeOrder takes an order out by its id, then switches
 * between the list and the empty layout, updates pendingCount and may release the alarm.
 * updateEmptyView decides from settings and order count whether the log is visible. setup uses the
 * views that bindViews looks up.
 */
package app.calendar3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppClickListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.LogUtils;
import com.ixrozo.administrator.ordermealapp.body.RequestRecord;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.adapter.wrapper.RNBLinearLayoutManager;

import app.alarm.MusicAlarm;
import app.setting.listeners.CallbackDispatcher;
import app.crash.LayoutIds;
import app.crash.ViewIds;
import app.fragment.LazyFragment;
import app.listadapter.OrderAdapter;
import app.listadapter.RequestStatusAdapter;
import app.model4.FileRecord;
import app.module.DateFormatter;

import java.util.ArrayList;

public class PendingOrderFragment extends LazyFragment {
    /**
     * Static, so it outlives any one instance. It holds only the message part of the last error,
     * without a time prefix; empty means there is nothing to replay.
     */
    public static String lastError = "";
    public RecyclerView untreatedList;
    public OrderAdapter orderAdapter;
    public Button retryButton;
    public TextView errorLogView;
    public HorizontalScrollView tipsScroll;
    public LinearLayout emptyLayout;
    public RecyclerView requestRecordList;
    public RequestStatusAdapter requestRecordAdapter;
    /**
     * Handed to requestRecordAdapter in setup, so each edit in appendStatusRecord is followed by
     * the matching notify call.
     */
    public ArrayList requestRecords = new ArrayList();
    /**
     * Number of orders left after the last removeOrder; 0 when the list is empty or the adapter is
     * gone.
     */
    public int pendingCount = 0;

    @Override
    public final int getLayoutId() {
        return LayoutIds.fragment_pending_order;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        this.retryButton.setOnClickListener(new AppClickListener(this, 19));
        RNBLinearLayoutManager layoutManager = new RNBLinearLayoutManager(BaseApplication.getContext(), 1);
        this.untreatedList.setLayoutManager(layoutManager);
        this.untreatedList.setItemViewCacheSize(5);
        // Starts from an empty list; removeOrder reads and edits the adapter's items field
        // directly.
        this.orderAdapter = new OrderAdapter(BaseApplication.getContext(), new ArrayList(), BaseApplication.getBitmapInfo());
        this.orderAdapter.listener = new CallbackDispatcher(this, 28);
        this.orderAdapter.setHasStableIds(true);
        this.orderAdapter.setTemplate(BaseApplication.orderListTemplate);
        RecyclerView recyclerView = this.untreatedList;
        recyclerView.setAdapter(this.orderAdapter);
        LinearLayoutManager requestLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        this.requestRecordList.setLayoutManager(requestLayoutManager);
        this.requestRecordAdapter = new RequestStatusAdapter();
        this.requestRecordAdapter.context = BaseApplication.getContext();
        this.requestRecordAdapter.records = this.requestRecords;
        RequestStatusAdapter requestStatusAdapter = this.requestRecordAdapter;
        this.requestRecordList.setAdapter(requestStatusAdapter);
        // Replays a failure recorded by an earlier instance, since lastError is static. showError
        // stores it again and adds a new log entry stamped with the current time, because the
        // stored text has no time part.
        if (lastError != null && lastError.length() > 0) {
            showError(lastError);
        }
    }

    @Override
    public final void bindViews(View view) {
        this.untreatedList = (RecyclerView) view.findViewById(ViewIds.fragment_untreat_order_recyclerview);
        this.retryButton = (Button) view.findViewById(ViewIds.btn_request_again);
        this.errorLogView = (TextView) view.findViewById(ViewIds.error_log);
        this.tipsScroll = (HorizontalScrollView) view.findViewById(ViewIds.tips_horizontalScrollView);
        this.emptyLayout = (LinearLayout) view.findViewById(ViewIds.ll_no_data_layout);
        this.requestRecordList = (RecyclerView) view.findViewById(ViewIds.rv_request_record_list);
    }

    @Override
    public final void onLazyLoad() {
    }

    @Override
    public final void onVisibilityChanged(boolean isVisibleToUser) {
    }

    /**
     * A null adapter means setup has not run, and the call is dropped. Content of the form
     * "when|text" supplies its own time, and anything without a '|' is stamped now. Example:
     * "A|Timeout" gives time "A" and text "Timeout"; any parts after the second are ignored.
     */
    public final void appendStatusRecord(int textColor, String content) {
        if (this.requestRecordAdapter != null) {
            RequestRecord record = new RequestRecord();
            // The bar is escaped because split takes a regular expression, and a lone | would
            // match the empty string.
            String[] parts = content.split("\\|");
            if (parts.length > 1) {
                record.setDateTime(parts[0]);
                record.setStatusContent(parts[1]);
            } else {
                record.setDateTime(DateFormatter.format("MM-dd HH:mm:ss", System.currentTimeMillis()));
                record.setStatusContent(content);
            }
            record.setTextColor(textColor);
            // Caps the log at five entries. With five present, the oldest at index 4 is removed
            // before the new one goes in at index 0, so the list stays newest first.
            if (this.requestRecords != null && this.requestRecords.size() >= 5) {
                this.requestRecords.remove(4);
                this.requestRecordAdapter.notifyItemRangeRemoved(4, 1);
            }
            if (this.requestRecords != null) {
                this.requestRecords.add(0, record);
            }
            this.requestRecordAdapter.notifyItemRangeInserted(0, 1);
        }
    }

    public final void updateEmptyView() {
        // Nothing to do before bindViews has found the record list.
        if (this.requestRecordList != null) {
            // With the order status tips off (itemCount & 8), the record list is always hidden.
            // Otherwise it shows only while the adapter holds fewer than 4 orders. A null adapter
            // also hides it.
            if ((BaseApplication.getSettingItemsController().settings.itemCount & 8) <= 0) {
                if (this.orderAdapter != null && this.orderAdapter.getItemCount() < 4) {
                    show2(this.requestRecordList);
                    return;
                }
            }
            hide(this.requestRecordList);
        }
    }

    public final void showError(String error) {
        // -65536 is 0xFFFF0000, opaque red, so failure entries stand out in the log.
        appendStatusRecord(-65536, error);
        LogUtils.log("[status] fail: " + error);
        // Keeps only the text after the time prefix: "A|Disk full" leaves lastError as "Disk
        // full".
        String[] parts = error.split("\\|");
        if (parts.length > 1) {
            lastError = parts[1];
        } else {
            lastError = error;
        }
        // Casts the host to MainActivity, so this fragment expects to live in that activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).goneLoading();
        }
        // The banner stays up until refreshOrderList hides it.
        if (this.tipsScroll != null) {
            show2(this.tipsScroll);
            // An alpha of 99 out of 255 leaves the banner about 39% opaque.
            this.tipsScroll.setBackgroundColor(Color.RED);
            this.tipsScroll.getBackground().setAlpha(99);
            this.errorLogView.setText(lastError);
        }
    }

    /**
     * Scans the adapter's items in order and removes only the first order whose key equals outId.
     * The key is sortKey, else name, else "" when both are null. An empty key never matches, so an
     * empty outId removes nothing. Returns the removed record, or null.
     */
    public final FileRecord removeOrder(String outId) {
        FileRecord record = null;
        if (this.orderAdapter != null) {
            int orderId = 0;
            while (true) {
                if (orderId >= this.orderAdapter.getItemCount()) {
                    break;
                }
                FileRecord order = orderId < this.orderAdapter.getItemCount() ? (FileRecord) this.orderAdapter.items.get(orderId) : null;
                if (order != null) {
                    String orderOutId = order.sortKey;
                    if (orderOutId == null) {
                        orderOutId = order.name != null ? order.name : "";
                    }
                    if (!TextUtils.isEmpty(orderOutId) && orderOutId.equals(outId)) {
                        if (orderId < this.orderAdapter.getItemCount()) {
                            record = (FileRecord) this.orderAdapter.items.remove(orderId);
                            this.orderAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                orderId++;
            }
        }
        // Runs even when nothing matched, so every call syncs pendingCount and the empty layout
        // with the list. When the list is empty and alarmMode is 0, the alarm is released as well.
        if (this.orderAdapter == null || this.orderAdapter.getItemCount() == 0) {
            show2(this.emptyLayout);
            this.pendingCount = 0;
            if (BaseApplication.getSettingItemsController().settings.alarmMode == 0) {
                MusicAlarm.release();
            }
        } else {
            this.pendingCount = this.orderAdapter.getItemCount();
            hide(this.emptyLayout);
        }
        updateEmptyView();
        return record;
    }

    /**
     * Hides the error banner and re-applies the order template, or clears the template when it is
     * off in settings.
     */
    public final void refreshOrderList() {
        if (this.tipsScroll != null) {
            hide(this.tipsScroll);
        }
        if (this.orderAdapter != null) {
            if (BaseApplication.getSettingItemsController().settings.isTemplateEnabled()) {
                this.orderAdapter.setTemplate(BaseApplication.orderListTemplate);
            } else {
                this.orderAdapter.setTemplate(null);
            }
        }
    }

    /**
     * Drops the adapter's context, items, thumbnails and listener, and empties the record list. A
     * later appendStatusRecord then finds requestRecords null and does not add to it.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        if (this.orderAdapter != null) {
            this.orderAdapter.context = null;
            this.orderAdapter.items = null;
            this.orderAdapter.thumbnails = null;
            this.orderAdapter.listener = null;
            this.orderAdapter = null;
        }
        if (this.requestRecords != null) {
            this.requestRecords.clear();
            this.requestRecords = null;
        }
    }

    /**
     * Unless MainActivity.isManualExit is set, destroying this fragment also finishes the host
     * activity.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).goneLoading();
        }
        if (!MainActivity.isManualExit && getActivity() != null) {
            ((MainActivity) getActivity()).finish();
        }
    }

    /**
     * Re-evaluates the record list's visibility on each resume, using the current settings and
     * order count.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateEmptyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
