/*
 * Plain holder for header and footer views; SwipeMenuAdapter treats any holder of this type as
 * special.
 */
package app.ui.dispatch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部和尾部使用的ViewHolder
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }

}
