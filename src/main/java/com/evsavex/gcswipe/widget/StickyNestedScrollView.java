package com.evsavex.gcswipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

/**
 * Scroll view whose views tagged "sticky" stay pinned at the top once scrolled past; the one
 * pinned now is stickyView, pushed up by stickyOffset when the next one arrives.
 */
public class StickyNestedScrollView extends NestedScrollView {
    public static final String STICKY_TAG = "sticky";

    public final ArrayList<View> stickyViews = new ArrayList<>();
    public View stickyView;
    public float stickyOffset;

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Left edge of view in the scroll content's coordinates. */
    public int getLeftForView(View view) {
        int left = view.getLeft();
        while (view.getParent() != null && view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            left += view.getLeft();
        }
        return left;
    }

    /** Top edge of view in the scroll content's coordinates. */
    public int getTopForView(View view) {
        int top = view.getTop();
        while (view.getParent() != null && view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            top += view.getTop();
        }
        return top;
    }

    /** Right edge of view in the scroll content's coordinates. */
    public int getRightForView(View view) {
        int right = view.getRight();
        while (view.getParent() != null && view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            right += view.getLeft();
        }
        return right;
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateStickyView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }

    /**
     * Pins the last sticky view whose top has scrolled past; the next one below it, once it
     * reaches the pinned view's bottom, pushes it up (a negative stickyOffset).
     */
    public void updateStickyView() {
        View pinned = null;
        View next = null;
        int scrollY = getScrollY();
        for (View view : stickyViews) {
            int top = getTopForView(view) - scrollY;
            if (top <= 0) {
                if (pinned == null || top > getTopForView(pinned) - scrollY) {
                    pinned = view;
                }
            } else if (next == null || top < getTopForView(next) - scrollY) {
                next = view;
            }
        }
        stickyOffset = 0;
        if (pinned != null && next != null) {
            int nextTop = getTopForView(next) - scrollY;
            stickyOffset = Math.min(0, nextTop - pinned.getHeight());
        }
        if (stickyView != pinned) {
            stickyView = pinned;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view = stickyView;
        if (view != null) {
            canvas.save();
            canvas.translate(getPaddingLeft() + getLeftForView(view), getScrollY() + stickyOffset);
            canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
            view.draw(canvas);
            canvas.restore();
        }
    }
}
