/*
 * Adds fixed pixel spacing around grid items: 20 at the top and outer edges, 10 between columns,
 * and 20 below items judged to be in the last row. A size list indexed by adapter position guides
 * that judgement. rowRemaining carries over between calls, so results depend on the order of
 * layout calls.
 */
package app.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final ArrayList sizes;
    public final int spanCount;
    public int rowRemaining;

    public GridSpacingDecoration(int spanCount, final ArrayList sizes) {
        this.spanCount = spanCount;
        this.sizes = sizes;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        final int spanIndex = layoutManager.getItemCount() % layoutManager.getSpanCount();
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(itemView);
        final int position = holder != null ? holder.getAdapterPosition() : -1;
        if (position == RecyclerView.NO_POSITION) return;

        // The size list needs an Integer entry for every adapter position.
        final int size = (Integer) sizes.get(position);

        if (rowRemaining <= 0) {
            rowRemaining = spanCount;
        }

        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // For example, with a span count of 3, positions 0, 1 and 2 give 1, 2 and 0, which map
            // to the left, middle and right columns. A span count of 1 always yields 0.
            int columnPosition = (position + 1) % spanCount;
            if (columnPosition == 1) {
                outRect.top = 20;
                outRect.left = 20;
                outRect.right = 10;
            } else if (columnPosition == 0) {
                outRect.top = 20;
                outRect.right = 20;
                outRect.left = 10;
            } else {
                outRect.top = 20;
                outRect.right = 10;
                outRect.left = 10;
            }

            rowRemaining -= size;
            // Only items among the last spanCount positions are checked. The sum of sizes from
            // this item to the end is compared with the row space before this item; if it fits, or
            // the item is the last one, bottom spacing is added.
            if (position >= sizes.size() - spanCount) {
                int remainingSum = 0;
                int i = position;
                while (i < sizes.size()) {
                    remainingSum += (Integer) sizes.get(i);
                    ++i;
                }
                if (remainingSum <= rowRemaining + size || position == sizes.size() - 1) {
                    outRect.bottom = 20;
                }
            }
        }
    }
}
