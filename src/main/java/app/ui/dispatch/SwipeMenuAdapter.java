/*
 * Wraps an inner adapter, placing header views before its rows and footer views after them, and
 * can put each inner row inside a swipe menu layout. headerAdapter and footerAdapter map a view
 * type to a ready-made view. Positions below the header count are headers, the next getItemCount()
 * positions of the inner adapter are inner rows shifted down by that count, and all later
 * positions are footers. The create, type, bind and lifecycle callbacks all route by this split,
 * forwarding inner rows to wrappedAdapter and handling header and footer holders here.
 */
package app.ui.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.measurement.ClickListener;
import collection.IntKeyArray;

import com.evsavex.gcswipe.MenuLayout;
import com.evsavex.gcswipe.MenuView;
import com.google.android.material.internal.MultiRoleCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过这个适配器套上一层来,显示头部和底部
 */

public final class SwipeMenuAdapter extends RecyclerView.Adapter {

    public IntKeyArray headerAdapter;
    public IntKeyArray footerAdapter;
    // 把带头部附加功能的Adapter包装一层
    public RecyclerView.Adapter wrappedAdapter;
    public LayoutInflater inflater;
    public MenuCreator menuCreator;
    public ActionDispatcher swipeListener;
    // 条目点击事件
    public ClickListener itemClickListener;
    // 条目长按事件
    public ActionDispatcher itemLongClickCallback;

    // 在找到满足条件的SpanSizeLookUP时, 把它稍作处理并赋值到RecyclerView的GridLayoutManager的SpanSizeLookup中
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 2. 通知RecyclerView连接
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        // 3. 根据RecyclerView的调整情况 , 进行处理LayoutManager,只对GridLayoutManager进行处理
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // 为GridLayoutManager设置新的SpanSizeLookup
            gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, gridLayoutManager, gridLayoutManager.getSpanSizeLookup(), 0));
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (isSpecialItem(holder)) {
            // Headers and footers return false without asking the inner adapter.
            return false;
        } else {
            return wrappedAdapter.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (isSpecialItem(holder)) {
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // In a staggered grid, headers and footers span every column.
                params.setFullSpan(true);
            }
        } else {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!isSpecialItem(holder)) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!isSpecialItem(holder)) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    // 头部和尾部使用各自登记的视图类型
    @Override
    public int getItemViewType(int position) {
        // Header types are the header keys in order, and onCreateViewHolder uses the same keys to
        // find the view.
        boolean isHeaderPosition = position >= 0 && position < headerAdapter.size;
        if (isHeaderPosition) {
            return headerAdapter.keys[position];
        } else if (isFooterPosition(position)) {
            // With 2 headers and 5 inner items, position 8 maps to footer index 1.
            int afterLoadPosition = position - headerAdapter.size - wrappedAdapter.getItemCount();
            return footerAdapter.keys[afterLoadPosition];
        } else {
            return wrappedAdapter.getItemViewType(position - headerAdapter.size);
        }
    }

    /**
     * 返回itemCount
     *
     * @return 头部、条目和尾部的总数
     */
    @Override
    public int getItemCount() {
        return headerAdapter.size + wrappedAdapter.getItemCount() + footerAdapter.size;
    }

    @Override
    public long getItemId(int position) {
        // 头部和尾部使用负数id, 其余条目交给被包装的适配器
        boolean isHeaderPosition = position >= 0 && position < headerAdapter.size;
        // 这里要得到适配器列表的相对位置
        if (isHeaderPosition || isFooterPosition(position)) {
            // Position 0 gives -1, and position 7 gives -8.
            return -position - 1;
        } else {
            int innerPosition = position - headerAdapter.size;
            return wrappedAdapter.getItemId(innerPosition);
        }
    }

    // 绑定在带payloads的方法中完成
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    // 绑定条目数据和侧滑菜单
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // 布局类型的条目
        if (isSpecialItem(holder)) {
            return;
        }

        View target = holder.itemView;
        // 条目数据列表的位置
        int myPosition = position - headerAdapter.size;

        if ((target instanceof MenuLayout) && menuCreator != null) {
            // 布局转换
            MenuLayout swipeMenuLayout = (MenuLayout) target;
            // Fresh menus are built on every bind, and menuCreator receives only right.
            MultiRoleCallback left = new MultiRoleCallback(29);
            MultiRoleCallback right = new MultiRoleCallback(29);
            menuCreator.createMenu(right);

            MenuView leftR1 = (MenuView) swipeMenuLayout.getChildAt(0);
            // Child 0 holds the left menu, bound with 1; an empty menu removes views left over
            // from this holder's earlier binding.
            if (!((ArrayList) left.n).isEmpty()) {
                leftR1.setOrientation(LinearLayout.HORIZONTAL);
                leftR1.bindMenu(holder, left, swipeMenuLayout, 1, swipeListener);
            } else if (leftR1.getChildCount() > 0) {
                leftR1.removeAllViews();
            }

            // Child 2 holds the right menu, bound with -1, and is cleared the same way when empty.
            MenuView rightR = (MenuView) swipeMenuLayout.getChildAt(2);
            if (!((ArrayList) right.n).isEmpty()) {
                rightR.setOrientation(LinearLayout.HORIZONTAL);
                rightR.bindMenu(holder, right, swipeMenuLayout, -1, swipeListener);
            } else if (rightR.getChildCount() > 0) {
                rightR.removeAllViews();
            }

        }

        // The inner adapter gets its own position, with the header count removed.
        wrappedAdapter.onBindViewHolder(holder, myPosition, payloads);
    }

    // 移除连接
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Climbs to the highest superclass below Object. For a holder extending
     * RecyclerView.ViewHolder, that is RecyclerView.ViewHolder, which declares itemView, so
     * getDeclaredField can find it there.
     */
    public static Class findRootClass(Class cls) {
        Class<?> superclass = cls.getSuperclass();
        if (superclass != null && !superclass.equals(Object.class)) {
            return findRootClass(superclass);
        }
        return cls;
    }

    /**
     * 创建条目布局, 有菜单时把条目放进侧滑菜单布局中
     *
     * @param parent   父布局
     * @param viewType 视图类型
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;

        // viewType is tried as a header key, then as a footer key, before the inner adapter; an
        // inner type equal to one of those keys would be served that header or footer view.
        View headerView = (View) headerAdapter.get(viewType, null);
        if (headerView != null) {
            return new ItemViewHolder(headerView);
        }
        View footerView = (View) footerAdapter.get(viewType, null);
        if (footerView != null) {
            return new ItemViewHolder(footerView);
        }
        RecyclerView.ViewHolder holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
        // 设置监听器
        if (itemClickListener != null) {
            ItemClickListener listener = new ItemClickListener(this, holder);
            // Listeners go on the inner view before the swap, so taps land on the content, not on
            // the menu wrapper.
            holder.itemView.setOnClickListener(listener);
        }
        if (itemLongClickCallback != null) {
            ItemLongClickListener listener = new ItemLongClickListener(this, holder);
            holder.itemView.setOnLongClickListener(listener);
        }
        // 菜单布局
        if (menuCreator != null) {
            // 菜单和界面分离
            convertView = inflater.inflate(RecyclerLayouts.gc_recycler_view_item, parent, false);
            ViewGroup content = (ViewGroup) convertView.findViewById(SwipeIds.swipe_content);
            content.addView(holder.itemView);
            // 通过反射把ViewHolder的itemView换成菜单布局
            try {
                // itemView is final, so reflection swaps in the wrapper; any failure is ignored
                // and itemView stays the inner view, which is by then nested in the wrapper.
                Field field = findRootClass(holder.getClass()).getDeclaredField("itemView");
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(holder, convertView);
            } catch (Exception ignored) {
            }

        }


        return holder;
    }

    // 是头部或尾部的item
    public boolean isSpecialItem(RecyclerView.ViewHolder holder) {
        // Holders made here for headers and footers are special regardless of position.
        if (holder instanceof ItemViewHolder) {
            return true;
        }

        // Other holders are classified by their adapter position against the header and footer
        // ranges.
        int position = holder.getAdapterPosition();

        // A position of -1 for an unbound holder is neither header nor footer, so such a holder
        // counts as an inner row.
        boolean isHeaderPosition = position >= 0 && position < headerAdapter.size;
        return isHeaderPosition || isFooterPosition(position);
    }

    // position是否是尾部
    public boolean isFooterPosition(int position) {
        // Every position at or past the header count plus the inner count is a footer; with 2
        // headers and 5 items that is 7 and up, with no upper bound.
        return position >= headerAdapter.size + wrappedAdapter.getItemCount();
    }
}
