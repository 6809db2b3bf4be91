/*
 * Routes list and calendar events from OrderListFragment back into that fragment. Item clicks open
 * the chosen file record. Load-state changes start a list scan under a one-minute refresh timer
 * and may prefetch more rows. Load-more shows the cached rows again or empties the list. Date
 * picks update the start or end date and apply the new range. All state lives in the fragment, so
 * its flags (listLoading, rangeTask, searching) decide what each call does.
 */
package app.calendar3;

import android.text.TextUtils;
import android.view.View;

import app.calendar2.DateChangeListener;
import app.cleanup.FileCleanupTask;
import app.dialog.TaskScheduler;
import callbacks.OnItemClickListener;
import app.loadmore.LoadMoreCallback;
import app.model4.FileRecord;
import app.print2.ProcessManualLoadHandle;
import app.task.EmailTask;
import app.upload.ModelTask;
import app.visibility.PageVisibilityListener;
import com.evsavex.gccalendar.widget.CalendarView;
import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.util.Calendar;

public final class CalendarController
        implements PageVisibilityListener,
        DateChangeListener,
        OnItemClickListener,
        LoadMoreCallback {

    public final OrderListFragment calendar;

    public CalendarController(OrderListFragment fragment) {
        this.calendar = fragment;
    }

    @Override
    public void resetFilter() {
        OrderListFragment f = calendar;
        String tag = f.tag;

        // Restarting from zero with the current keyword and filter runs the same query again from
        // the first row.
        f.loadedCount = 0;
        f.reloadOrderData(f.keyword, f.filtered);
    }

    @Override
    public void onItemClick(View view, int position) {
        OrderListFragment f = calendar;
        String tag = f.tag;

        // A position outside orderItems is dropped, so a click cannot throw
        // IndexOutOfBoundsException.
        if (position < 0 || position >= f.orderItems.size()) {
            return;
        }

        // The row is cast to FileRecord, and its file path is handed to a manual-load handle that
        // TaskScheduler runs.
        FileRecord record = (FileRecord) f.orderItems.get(position);
        String path = record.filePath;

        TaskScheduler.getInstance().createTask(
                ProcessManualLoadHandle.getInstance(path, false),
                0,
                null
        );
    }

    @Override
    public void onLoadStateChanged(boolean started) {
        OrderListFragment f = calendar;

        // A load-state change of either kind resets the RefreshHandler timeout count.
        if (f.refreshHandler != null) {
            f.refreshHandler.retryCount = 0;
        }

        // listLoading stops a second scan from starting while one runs; timer message 1 is armed
        // again for one minute, so a stalled scan is counted by RefreshHandler.
        if (started && !f.listLoading) {
            if (f.refreshHandler != null) {
                f.refreshHandler.removeMessages(1);
                f.refreshHandler.sendEmptyMessageDelayed(1, 60000L);
            }

            f.listLoading = true;
            f.listCategory = 2;
            f.invokeListScan(f.orderPaths, 2, f.orderType);

            // Fetch more rows once the current page is within 400 of the cached end.
            if (f.totalCount > f.orderPaths.size()
                    && f.loadedCount + 400 > f.orderPaths.size()
                    && f.filterDate != null
                    && f.rangeTask == null) {

                // rangeTask is set before start, so a second call sees it as non-null and does not
                // launch another fetch.
                ModelTask task = new ModelTask(1, f);
                // For example, with totalCount 1000, 500 cached paths and loadedCount 150, 150 +
                // 400 = 550 exceeds 500, so a fetch starts if filterDate is set and no rangeTask
                // exists; with loadedCount 50 it would not.
                f.rangeTask = task;
                task.start(
                        4,
                        new FileCleanupTask(
                                f.startDate,
                                f.filterDate,
                                f.endDate,
                                f.orderType,
                                false, null
                        )
                );
            }
        }
    }

    @Override
    public void onLoadMore() {
        OrderListFragment f = calendar;
        String key = f.cacheKey;
        int type = f.orderType;

        File dir = new File(StorageUtils.getStoragePath("evsavex/Cache/orders"));

        // With the cache directory present, the cached rows are shown again; otherwise the list,
        // total and counts are zeroed and noMoreData is set.
        if (dir.exists() && dir.isDirectory()) {
            f.invokeListScan(f.orderPaths, 2, type);
            return;
        }

        f.orderPaths.clear();
        f.totalCount = 0;
        f.setAllSizeText(0, 0, 0);
        f.invokeListScan(f.orderPaths, 0, type);
        f.noMoreData = true;
    }

    @Override
    public void onDateChanged(
            CalendarView calendarView,
            boolean selected,
            int year,
            int month,
            int day
    ) {
        // Deselection events are ignored; only a picked day changes the range.
        if (!selected) return;

        OrderListFragment f = calendar;
        // Marks the range as changed; the reload click in CalendarClickListener's default branch
        // clears it.
        f.needRefresh = true;

        // searching is set by the start-date and end-date clicks and decides which text field and
        // array receive the picked day.
        if (f.searching) {
            f.startTimeText.setText(OrderListFragment.formatDate(year, month, day));
            f.startDate[0] = year;
            f.startDate[1] = month;
            f.startDate[2] = day;
        } else {
            f.endTimeText.setText(OrderListFragment.formatDate(year, month, day));
            f.endDate[0] = year;
            f.endDate[1] = month;
            f.endDate[2] = day;
        }

        // Both ends are rebuilt as unpadded year/month/day strings, including the one that did not
        // change, so each call recomputes the full range.
        String startStr = f.startDate[0] + "/" + f.startDate[1] + "/" + f.startDate[2];
        String endStr = f.endDate[0] + "/" + f.endDate[1] + "/" + f.endDate[2];

        Calendar instance = Calendar.getInstance();

        // The same Calendar instance serves both calls; the boolean marks which end of the range
        // is computed.
        int[] startRange = OrderListFragment.computeDateRange(
                startStr, true, instance
        );

        int[] endRange = OrderListFragment.computeDateRange(
                endStr, false, instance
        );

        boolean empty = TextUtils.isEmpty(null);

        // When the checked string is empty, the ranges go straight to applyDateRange and no query
        // task starts.
        if (empty) {
            f.applyDateRange(false, startRange, endRange, null);
            return;
        }

        String encoded = StorageUtils.urlEncode(null, false);

        // The running search is cancelled before the new one is stored, so at most one queryTask
        // is live.
        if (f.queryTask != null) {
            f.queryTask.cancel();
            f.queryTask = null;
        }

        ModelTask task = new ModelTask(1, f);
        f.queryTask = task;

        EmailTask payload = new EmailTask(5);
        payload.secondArg = startRange;
        payload.items = endRange;
        payload.firstArg = encoded;

        task.start(2, payload);
    }
}
