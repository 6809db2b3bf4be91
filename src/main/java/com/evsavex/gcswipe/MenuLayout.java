package com.evsavex.gcswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import app.ui.dispatch.SwipeMenu;

/**
 * A list row with swipe menus: child 0 is the left menu, child 1 the content and child 2 the
 * right menu. Dragging sideways slides the content to show a menu; c() closes it again.
 */
public class MenuLayout extends FrameLayout implements SwipeMenu {
    public static final int ANIMATION_DURATION = 200;

    public final OverScroller scroller;
    public final int touchSlop;
    public float downX;
    public float lastX;
    public boolean dragging;

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int leftWidth() {
        View left = getChildCount() > 0 ? getChildAt(0) : null;
        return left == null ? 0 : left.getMeasuredWidth();
    }

    private int rightWidth() {
        View right = getChildCount() > 2 ? getChildAt(2) : null;
        return right == null ? 0 : right.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int count = getChildCount();
        // The menus sit outside the row, to the left and the right of the content.
        if (count > 1) {
            View content = getChildAt(1);
            content.layout(0, 0, width, content.getMeasuredHeight());
            height = content.getMeasuredHeight();
        }
        if (count > 0) {
            View leftMenu = getChildAt(0);
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        }
        if (count > 2) {
            View rightMenu = getChildAt(2);
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        }
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    scroller.abortAnimation();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int x = Math.max(-leftWidth(), Math.min(rightWidth(), getScrollX() + dx));
                scrollTo(x, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // A menu more than half shown opens fully, anything less closes.
                int x = getScrollX();
                int target = 0;
                if (x > rightWidth() / 2 && x > 0) {
                    target = rightWidth();
                } else if (x < -leftWidth() / 2 && x < 0) {
                    target = -leftWidth();
                }
                smoothScrollTo(target);
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /** Closes an open menu with a short slide. */
    public void c() {
        smoothScrollTo(0);
    }
}
