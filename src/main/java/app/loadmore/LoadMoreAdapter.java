/*
 * Wraps another RecyclerView adapter and appends one footer row after its items while
 * footerVisible is set. Count, type, create, bind and attach calls for ordinary rows go to the
 * wrapped adapter, which is read through a weak reference on each call. The footer row reports
 * footerViewType, one of the sentinel types just below Integer.MAX_VALUE: MAX_VALUE - 3 loading, -
 * 2 end, - 1 failure, - 4 while hidden. showLoadingFooter, showEndFooter and hideFooter change
 * that type and visibility and refresh the whole list. The scroll listener installed on attach
 * calls showLoadingFooter before asking the callback for more.
 */
package app.loadmore;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.prefs.StringResources;
import app.setting.listeners.CallbackDispatcher;
import app.ui.dispatch.GridSpanLookup;

import java.lang.ref.WeakReference;

public final class LoadMoreAdapter extends RecyclerView.Adapter {
    /**
     * Held weakly, so it does not keep the context reachable; read each time a footer TextView is
     * built.
     */
    public final WeakReference contextRef;
    /**
     * The wrapped adapter, dereferenced and cast anew in every delegating method.
     */
    public final WeakReference adapterRef;
    /**
     * Created here with a back reference to this adapter and added to the RecyclerView in
     * onAttachedToRecyclerView.
     */
    public final LoadMoreScrollListener scrollListener;
    public TextView loadingFooter;
    public TextView endFooter;
    public TextView failureFooter;
    /**
     * Type reported for the last row while footerVisible; starts at the loading type, MAX_VALUE -
     * 3.
     */
    public int footerViewType = Integer.MAX_VALUE - 3;
    /**
     * Adds one row to getItemCount; hideFooter clears it and both show methods set it.
     */
    public boolean footerVisible;
    /**
     * When null, footer clicks and scroll-triggered loading do nothing.
     */
    public LoadMoreCallback loadMoreCallback;

    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        this.footerVisible = true;
        this.contextRef = new WeakReference(context);
        this.adapterRef = new WeakReference(adapter);
        this.scrollListener = new LoadMoreScrollListener(this);
    }

    @Override
    public final int getItemCount() {
        // With 20 wrapped items and the footer shown this returns 21, and the footer is position
        // 20.
        int extra = this.footerVisible ? 1 : 0;
        return ((RecyclerView.Adapter) this.adapterRef.get()).getItemCount() + extra;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the last position, and only while the footer is shown, gets the footer type. All
        // others keep the wrapped adapter's type at the same position, since the footer sits after
        // every wrapped item; with 21 rows, position 20 returns footerViewType.
        if (position == this.getItemCount() - 1 && this.footerVisible) {
            return this.footerViewType;
        }
        return ((RecyclerView.Adapter) this.adapterRef.get()).getItemViewType(position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) this.adapterRef.get();
        CallbackDispatcher prevLookup = new CallbackDispatcher(this, 27);
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup originalLookup = gridManager.getSpanSizeLookup();
            // The grid's span lookup is replaced by a GridSpanLookup that is given the manager and
            // the lookup it had before.
            gridManager.setSpanSizeLookup(new GridSpanLookup(prevLookup, gridManager, originalLookup, 2));
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
        // Scrolling this RecyclerView now drives the load-more checks in LoadMoreScrollListener.
        recyclerView.addOnScrollListener(this.scrollListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == Integer.MAX_VALUE - 1) {
            // The failure footer is given a new listener on each bind; a tap on it shows the
            // loading footer if a callback is set.
            this.failureFooter.setOnClickListener(new FooterClickListener(this));
        } else if (viewType != Integer.MAX_VALUE - 4
                && viewType != Integer.MAX_VALUE - 1
                && viewType != Integer.MAX_VALUE - 2
                && viewType != Integer.MAX_VALUE - 3) {
            RecyclerView.Adapter adapter = (RecyclerView.Adapter) this.adapterRef.get();
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Integer.MAX_VALUE - 2) {
            // Each footer TextView is built once and reused for every new holder of that type.
            if (this.endFooter == null) {
                this.endFooter = new TextView((Context) this.contextRef.get());
                this.endFooter.setPadding(20, 20, 20, 20);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.endFooter.setLayoutParams(params);
                this.endFooter.setText(StringResources.foot_load_end);
                this.endFooter.setGravity(Gravity.CENTER);
            }
            Context context = (Context) this.contextRef.get();
            FooterHolder holder = new FooterHolder(this.endFooter);
            new SparseArray<>();
            return holder;
        }
        // Loading footer, MAX_VALUE - 3, the type footerViewType starts with.
        if (viewType == Integer.MAX_VALUE - 3) {
            if (this.loadingFooter == null) {
                this.loadingFooter = new TextView((Context) this.contextRef.get());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.loadingFooter.setLayoutParams(params);
                this.loadingFooter.setPadding(20, 20, 20, 20);
                this.loadingFooter.setText(StringResources.foot_load);
                this.loadingFooter.setGravity(Gravity.CENTER);
            }
            Context context = (Context) this.contextRef.get();
            FooterHolder holder = new FooterHolder(this.loadingFooter);
            new SparseArray<>();
            return holder;
        }
        // Failure footer, MAX_VALUE - 1; onBindViewHolder attaches its click listener.
        if (viewType == Integer.MAX_VALUE - 1) {
            if (this.failureFooter == null) {
                this.failureFooter = new TextView((Context) this.contextRef.get());
                this.failureFooter.setPadding(20, 20, 20, 20);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.failureFooter.setLayoutParams(params);
                this.failureFooter.setText(StringResources.foot_load_failure);
                this.failureFooter.setGravity(Gravity.CENTER);
            }
            Context context = (Context) this.contextRef.get();
            FooterHolder holder = new FooterHolder(this.failureFooter);
            new SparseArray<>();
            return holder;
        }
        // Every other type is created by the wrapped adapter; hideFooter's MAX_VALUE - 4 never
        // arrives here because getItemViewType reports the footer type only while footerVisible.
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) this.adapterRef.get();
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) this.adapterRef.get();
        adapter.onViewAttachedToWindow(holder);
        // In a staggered grid the footer row is made full span so it stretches across all lanes
        // instead of filling one; the test compares the layout position with the current count,
        // e.g. position 20 of 21 rows.
        if (holder.getLayoutPosition() == this.getItemCount() - 1 && this.footerVisible) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    public final void showLoadingFooter() {
        // The type is set before notifying, so the rebind picks up the loading footer. The whole
        // list is told, as in hideFooter: the footer row may be new, and a change notice for it
        // would ask for a second holder of the one footer view.
        this.footerViewType = Integer.MAX_VALUE - 3;
        this.footerVisible = true;
        notifyDataSetChanged();
    }

    /**
     * Same refresh as showLoadingFooter, with the end-of-list text in the footer row.
     */
    public final void showEndFooter() {
        this.footerViewType = Integer.MAX_VALUE - 2;
        this.footerVisible = true;
        notifyDataSetChanged();
    }

    /**
     * Sets the count limit used in the scroll listener's near-bottom test; resetPreload puts
     * preloadCount back to its starting 8 after the listener may have raised it to 10.
     */
    public final void setThreshold(int threshold, boolean resetPreload) {
        if (this.scrollListener != null) {
            this.scrollListener.threshold = threshold;
            if (resetPreload) {
                this.scrollListener.preloadCount = 8;
            }
        }
    }

    /**
     * Drops the footer row, so getItemCount equals the wrapped count again; MAX_VALUE - 4 is only
     * a marker, since getItemViewType does not report the footer type while hidden.
     */
    public final void hideFooter() {
        this.footerViewType = Integer.MAX_VALUE - 4;
        this.footerVisible = false;
        notifyDataSetChanged();
    }
}
