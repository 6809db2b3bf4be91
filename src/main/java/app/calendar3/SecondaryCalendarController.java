/*
 * Does for TodayOrderFragment what CalendarController does for the order list. It restarts or
 * pages the order list, runs a request under the fragment's one-minute uiHandler timer when
 * loading starts, and opens the clicked file record through TaskScheduler.
 */
package app.calendar3;

import android.view.View;

import callbacks.OnItemClickListener;
import app.loadmore.LoadMoreCallback;
import app.visibility.PageVisibilityListener;
import app.model4.FileRecord;
import app.print2.ProcessManualLoadHandle;
import app.dialog.TaskScheduler;

public final class SecondaryCalendarController
        implements OnItemClickListener,
        LoadMoreCallback,
        PageVisibilityListener {

    public final TodayOrderFragment calendar;

    public SecondaryCalendarController(TodayOrderFragment fragment) {
        this.calendar = fragment;
    }

    @Override
    public void resetFilter() {
        TodayOrderFragment f = calendar;
        String tag = f.tag;

        // pageOffset is reset before loadOrders is called with a first argument of 0 and the
        // loader shown, so paging restarts from the first page.
        f.pageOffset = 0;

        boolean showLoader = true;
        f.loadOrders(0, f.orderFilterType, showLoader);
    }

    @Override
    public void onLoadStateChanged(boolean start) {
        TodayOrderFragment f = calendar;

        if (f.uiHandler != null) {
            f.uiHandler.retryCount = 0;
        }

        // requestInFlight blocks a second request while one is pending; the timeout message is
        // cleared and posted again, so RefreshHandler counts from this request.
        if (start && !f.requestInFlight) {
            if (f.uiHandler != null) {
                f.uiHandler.removeMessages(1);
                f.uiHandler.sendEmptyMessageDelayed(1, 60000L);
            }

            f.requestInFlight = true;
            f.requestOrders(
                    f.cachedOrderPaths,
                    1,
                    f.orderFilterType
            );
        }
    }

    @Override
    public void onLoadMore() {
        TodayOrderFragment f = calendar;
        // Paging passes 1 as the first argument and hides the loader, unlike resetFilter, which
        // passes 0 and shows the loader.
        f.loadOrders(1, f.orderFilterType, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        TodayOrderFragment f = calendar;
        String tag = f.tag;

        // Out-of-range positions are ignored, so a stale click cannot index past the end of
        // orderItems.
        if (position < 0 || position >= f.orderItems.size()) {
            return;
        }

        FileRecord record = (FileRecord) f.orderItems.get(position);

        String filePath = record.filePath;

        TaskScheduler.getInstance().createTask(
                ProcessManualLoadHandle.getInstance(filePath, false),
                0,
                null
        );
    }
}
