/*
 * Forwards a long press on an item view to the adapter's itemLongClickCallback.
 */
package app.ui.dispatch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 长按事件
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final SwipeMenuAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemLongClickListener(SwipeMenuAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * 长按事件
     * @param v view
     * @return true
     */
    @Override
    public boolean onLongClick(View v) {
        // The position is read at press time and counts headers; it is -1 when the holder is no
        // longer bound.
        adapter.itemLongClickCallback.onItemLongClick(v, holder.getAdapterPosition());
        // Returning true marks the long press as consumed.
        return true;
    }
}
