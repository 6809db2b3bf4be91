/*
 * Wraps LinearLayoutManager so that a RecyclerView layout pass cannot fail with
 * IndexOutOfBoundsException, while every other exception still propagates.
 */
package com.ixrozo.administrator.ordermealapp.ui.adapter.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that swallows IndexOutOfBoundsException thrown while laying out children.
 */
public class RNBLinearLayoutManager  extends LinearLayoutManager {


    public RNBLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RNBLinearLayoutManager(Context context, int orientation) {
        // Items are always laid out in normal order, because reverseLayout is fixed to false.
        super(context, orientation, false);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The trace is printed and the pass returns normally, so this pass may leave the
            // children only partly laid out.
            e.printStackTrace();
        }
    }
}
