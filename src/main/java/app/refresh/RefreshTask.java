package app.refresh;

import com.evsavex.gcrefresh.GcRefreshLayout;

/**
 * Posted on a refresh layout's handler to end its refresh later; kind 0 finishes the refresh.
 * noMoreData is kept for the finish that marks the list complete.
 */
public final class RefreshTask implements Runnable {
    public final int kind;
    public final GcRefreshLayout layout;
    public final boolean noMoreData;

    public RefreshTask(int kind, GcRefreshLayout layout, boolean noMoreData) {
        this.kind = kind;
        this.layout = layout;
        this.noMoreData = noMoreData;
    }

    @Override
    public void run() {
        if (kind == 0) {
            layout.finishRefresh();
        }
    }
}
