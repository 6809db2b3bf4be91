package com.ixrozo.administrator.ordermealapp.ui.adapter.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.o1_2;
import androidx.recyclerview.widget.v1_2;

/**
 * LinearLayoutManager that swallows IndexOutOfBoundsException thrown while laying out children.
 */
public class RNBLinearLayoutManager  extends LinearLayoutManager {


    public RNBLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RNBLinearLayoutManager(int orientation) {
        super(orientation);
    }

    /**
     * An IndexOutOfBoundsException from the superclass call is printed and dropped, so this call
     * returns normally. Any other exception still propagates.
     */
    @Override
    public final void c0(o1_2 recycler, v1_2 state) {
        try {
            super.c0(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
