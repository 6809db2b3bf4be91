package app.ui.dispatch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 条目点击监听
public final class ItemClickListener implements View.OnClickListener {

    public final SwipeMenuAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(SwipeMenuAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reads the adapter position at click time instead of a value captured when the listener was made,
        // since holders are reused.
        adapter.itemClickListener.onItemClick(v, holder.getAdapterPosition());
    }
}
