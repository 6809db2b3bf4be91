/*
 * Watches scroll state changes of the adapter's RecyclerView and decides when to load more. It
 * reads the total item count and the last visible position from a linear or staggered layout
 * manager. When scrolling stops with the last row in view and the footer shown, it switches the
 * adapter to the loading footer and calls onLoadMore. Otherwise it tells the callback whether the
 * view is within preloadCount rows of the end.
 */
package app.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final LoadMoreAdapter adapter;
    public LinearLayoutManager linearManager;
    public StaggeredGridLayoutManager staggeredManager;
    public int[] staggeredLastPositions;
    /**
     * Holds the layout manager's total item count, footer included, not a position.
     */
    public int firstVisible;
    public int lastVisible;
    /**
     * Item count seen at the first change; compared with firstVisible only while autoLoad is set.
     */
    public int lastFirstVisible;
    public int threshold;
    /**
     * Starts true and is cleared the first time the item count differs from lastFirstVisible (0 at
     * first); until then no load checks run.
     */
    public boolean autoLoad;
    /**
     * Rows of look-ahead for the near-bottom test; starts at 8 and becomes 10 once near the
     * bottom.
     */
    public int preloadCount;

    public LoadMoreScrollListener(LoadMoreAdapter adapter) {
        this.adapter = adapter;
        this.autoLoad = true;
        this.preloadCount = 8;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            this.linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered =
                    (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            this.staggeredManager = staggered;
            // Holds one value per span lane; the largest value is used below.
            int[] positions = staggered.findLastVisibleItemPositions(null);
            this.staggeredLastPositions = positions;
        }

        // Attached child views, not the item count; zero means nothing is laid out and all load
        // checks are skipped.
        int itemCount = recyclerView.getChildCount();

        if (this.linearManager != null) {
            this.firstVisible = this.linearManager.getItemCount();
            this.lastVisible = this.linearManager.findLastVisibleItemPosition();
        } else if (this.staggeredManager != null) {
            this.firstVisible = this.staggeredManager.getItemCount();
            this.lastVisible = this.staggeredLastPositions[0];
            for (int position : this.staggeredLastPositions) {
                this.lastVisible = Math.max(this.lastVisible, position);
            }
        }

        if (this.autoLoad) {
            if (this.firstVisible > this.lastFirstVisible) {
                this.autoLoad = false;
                this.lastFirstVisible = this.firstVisible;
            } else if (this.firstVisible < this.lastFirstVisible) {
                this.lastFirstVisible = this.firstVisible;
                this.autoLoad = false;
            }
        }

        if (!this.autoLoad && itemCount > 0) {
            // Fires when the last visible position is the last row, e.g. 21 rows and last visible
            // 20, and the list has come to rest (state 0 is idle).
            if (this.firstVisible - 1 == this.lastVisible
                    && recyclerView.getScrollState() == 0) {
                if (this.adapter.loadMoreCallback != null && this.adapter.footerVisible) {
                    this.adapter.showLoadingFooter();
                    this.adapter.loadMoreCallback.onLoadMore();
                }
            } else {
                // With 21 rows, preloadCount 8 and last visible 13, 13 + 8 >= 21 holds; with
                // threshold 30, 20 < 30 holds too, so nearBottom is true.
                boolean nearBottom = this.lastVisible + this.preloadCount >= this.firstVisible
                        && this.firstVisible - 1 < this.threshold;
                if (nearBottom) {
                    this.preloadCount = 10;
                }
                if (this.adapter.loadMoreCallback != null) {
                    this.adapter.loadMoreCallback.onLoadStateChanged(nearBottom);
                }
            }
        }
    }
}
