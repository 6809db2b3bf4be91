/*
 * Row holder that memoizes findViewById lookups per view id.
 */
package app.ui.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CachedViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray viewCache = new SparseArray();
    public final View root;

    public CachedViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
    }

    /**
     * A null lookup is also stored, but it reads back as null, so missing ids are searched again
     * on every call.
     */
    public final View findCachedView(int viewId) {
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
