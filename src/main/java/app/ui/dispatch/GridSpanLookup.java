/*
 * Decides how many grid columns each adapter position takes. Headers, footers or a visible
 * load-more footer get the whole row, and other rows go to the lookup that was installed before,
 * or get one column. The type field picks how gridSpanLookup is read: 1 as a RecyclerView whose
 * adapter is a SwipeMenuAdapter, 0 as a SwipeMenuAdapter itself, and any other value as a
 * CallbackDispatcher whose target is a LoadMoreAdapter.
 */
package app.ui.dispatch;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evsavex.gcswipe.RecyclerView;

import app.setting.listeners.CallbackDispatcher;
import app.loadmore.LoadMoreAdapter;

/**
 * 按位置计算一个条目所占的列数
 */

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final Object gridSpanLookup;
    public final GridLayoutManager layoutManager;
    /**
     * The lookup that was active before this one replaced it; when it is null, ordinary rows get
     * one column.
     */
    public final GridLayoutManager.SpanSizeLookup spanSizeLookup;
    public final int type;

    public GridSpanLookup(Object gridSpanLookup, GridLayoutManager manager, GridLayoutManager.SpanSizeLookup lookup, int type) {
        super();
        this.gridSpanLookup = gridSpanLookup;
        this.layoutManager = manager;
        this.spanSizeLookup = lookup;
        this.type = type;
    }

    @Override
    public int getSpanSize(int position) {
        switch (type) {
            case 1:
                // 1.1 如果是头部或尾部, 一行占girdLayoutManager相同的SpanCount, 也就是占一行
                // 头部和尾部占一行
                RecyclerView recyclerView = (RecyclerView) gridSpanLookup;
                SwipeMenuAdapter adapter = recyclerView.adapter;
                boolean isHeaderPosition = position >= 0 && position < adapter.headerAdapter.size;
                if (isHeaderPosition || recyclerView.adapter.isFooterPosition(position)) {
                    return layoutManager.getSpanCount();
                }

                // 1.2 如果adapter里面设置了SptanSizeLookup, 那么就使用其getSpanSize方法的返回值
                if (spanSizeLookup != null) {
                    // Mode 1 shifts the position past the headers so the previous lookup sees
                    // inner-item positions: with 3 headers, position 5 reaches it as 2. Mode 0
                    // below passes the raw position instead.
                    return spanSizeLookup.getSpanSize(position - recyclerView.getHeaderCount());
                }

                // 1.3 如果都没有重载, 第剩下的一行占一个位置
                return 1;
            case 0:
                SwipeMenuAdapter ame = (SwipeMenuAdapter) gridSpanLookup;
                // 1.1 如果是头部或尾部, 一行占girdLayoutManager相同的SpanCount, 也就是占一行
                boolean isHeaderPositiona = position >= 0 && position < ame.headerAdapter.size;
                if (isHeaderPositiona || ame.isFooterPosition(position)) {
                    return layoutManager.getSpanCount();
                }

                // 1.2 如果adapter里面设置了SptanSizeLookup, 那么就使用其getSpanSize方法的返回值
                if (spanSizeLookup != null) {
                    return spanSizeLookup.getSpanSize(position);
                }

                // 1.3 如果都没有重载, 第剩下的一行占一个位置
                return 1;
            default:
                // 1.1 如果是最后一个条目且尾部可见, 一行占girdLayoutManager相同的SpanCount, 也就是占一行
                LoadMoreAdapter adapter1 = (LoadMoreAdapter) ((CallbackDispatcher) gridSpanLookup).target;
                // Only the final position is full-width, and only while footerVisible is set: with
                // 11 items, position 10 spans the row.
                if (position == adapter1.getItemCount() - 1 && adapter1.footerVisible) {
                    return layoutManager.getSpanCount();
                }

                // 1.2 如果adapter里面设置了SptanSizeLookup, 那么就使用其getSpanSize方法的返回值
                if (spanSizeLookup != null) {
                    return spanSizeLookup.getSpanSize(position);
                }

                // 1.3 如果都没有重载, 第剩下的一行占一个位置
                return 1;
        }
    }
}
