/*
 * Adapts a list of items to a RecyclerView, where subclasses supply the row layout id and the
 * binding logic. onCreateViewHolder inflates that layout into a CachedViewHolder, and
 * onBindViewHolder passes the item at the bound position to bindItem. A null list is replaced by
 * an empty one in the constructor and in getItemCount.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public List items;

    public BaseListAdapter(Context context, List items) {
        this.context = context;
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
    }

    public abstract void bindItem(CachedViewHolder cachedViewHolder, Object obj, int i);

    public abstract int getItemLayoutId();

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CachedViewHolder cachedViewHolder = (CachedViewHolder) holder;
        // Positions past the end of the list are skipped rather than bound.
        if (position < this.items.size()) {
            bindItem(cachedViewHolder, this.items.get(position), position);
        }
    }

    @Override
    public final int getItemCount() {
        // Replaces a null list that setItems() may have stored.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedViewHolder(LayoutInflater.from(this.context).inflate(getItemLayoutId(), parent, false));
    }

    /**
     * Replaces in place by removing and then re-inserting, so the position must already exist or
     * the list throws. A null payload asks for a full rebind of that row.
     */
    public final void setItem(int position, Object item) {
        List list = this.items;
        if (list != null) {
            list.remove(position);
            this.items.add(position, item);
            notifyItemChanged(position, null);
        }
    }

    public final Object getItem(int position) {
        List list = this.items;
        if (list == null || position >= list.size()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * Accepts null, which getItemCount() later turns into an empty list.
     */
    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
