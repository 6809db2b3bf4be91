package com.evsavex.gcswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.dispatch.ActionDispatcher;
import app.ui.dispatch.ItemViewHolder;
import app.ui.dispatch.MenuCreator;
import app.ui.dispatch.SwipeMenuAdapter;
import app.ui.dispatch.SwipeStateListener;
import app.ui.drag.DragMoveListener;
import app.ui.drag.DragStateListener;

import collection.IntKeyArray;

/**
 * RecyclerView whose rows can carry swipe menus, wrapped by a SwipeMenuAdapter that adds header
 * and footer views.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public SwipeMenuAdapter adapter;
    // Fills each row's right menu; set before setAdapter, as the adapter wraps rows only then.
    public MenuCreator menuCreator;
    // Wraps the menu click listener so it gets positions without the headers.
    public ActionDispatcher menuClickListener;
    public ItemTouchHelper touchHelper;
    public final DragCallback dragCallback = new DragCallback();

    // Changes announced by the wrapped adapter are passed on to the wrapper, shifted past the headers.
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            adapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            adapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            adapter.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Number of header views in front of the wrapped adapter's rows. */
    public int getHeaderCount() {
        return adapter == null ? 0 : adapter.headerAdapter.size;
    }

    /**
     * Shows the given adapter wrapped in a SwipeMenuAdapter, which puts each row into a menu
     * layout when a menu creator is set.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            this.adapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(dataObserver);
        SwipeMenuAdapter wrapper = new SwipeMenuAdapter();
        wrapper.headerAdapter = new IntKeyArray();
        wrapper.footerAdapter = new IntKeyArray();
        wrapper.wrappedAdapter = adapter;
        wrapper.inflater = LayoutInflater.from(getContext());
        wrapper.menuCreator = menuCreator;
        wrapper.swipeListener = menuClickListener;
        wrapper.setHasStableIds(adapter.hasStableIds());
        this.adapter = wrapper;
        super.setAdapter(wrapper);
    }

    public void setSwipeMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (adapter != null) {
            adapter.menuCreator = menuCreator;
        }
    }

    /**
     * The listener hears the menu entry and the row's position in the wrapped adapter.
     */
    public void setOnItemMenuClickListener(SwipeStateListener listener) {
        // Kind 22: onSwipeState subtracts this view's header count before passing on.
        menuClickListener = listener == null ? null : new ActionDispatcher(22, listener, this);
        if (adapter != null) {
            adapter.swipeListener = menuClickListener;
        }
    }

    /** A long press on a row starts dragging it. */
    public void setLongPressDragEnabled(boolean enabled) {
        attachTouchHelper();
        dragCallback.longPressDragEnabled = enabled;
    }

    public void setOnItemMoveListener(DragMoveListener listener) {
        attachTouchHelper();
        dragCallback.moveListener = listener;
    }

    public void setOnItemStateChangedListener(DragStateListener listener) {
        attachTouchHelper();
        dragCallback.stateListener = listener;
    }

    /** Starts dragging the row at once, without a long press. */
    public void startDrag(ViewHolder viewHolder) {
        attachTouchHelper();
        touchHelper.startDrag(viewHolder);
    }

    private void attachTouchHelper() {
        if (touchHelper == null) {
            touchHelper = new ItemTouchHelper(dragCallback);
            touchHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Drag rules for the rows: they move along the list's axis (any way in a grid), headers and
     * footers stay put, and rows are not swiped away.
     */
    public static final class DragCallback extends ItemTouchHelper.Callback {
        public boolean longPressDragEnabled;
        public DragMoveListener moveListener;
        public DragStateListener stateListener;

        @Override
        public int getMovementFlags(androidx.recyclerview.widget.RecyclerView recyclerView, ViewHolder viewHolder) {
            if (viewHolder instanceof ItemViewHolder) {
                return 0;
            }
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            int dragFlags;
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(androidx.recyclerview.widget.RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            if (moveListener == null || target instanceof ItemViewHolder) {
                return false;
            }
            return moveListener.onDragMove(source, target);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (stateListener != null) {
                stateListener.onDragStateChanged(viewHolder, actionState);
            }
        }
    }
}
