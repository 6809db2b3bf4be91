/*
 * Scroll rules for a menu on the right, with the same scroll starts as LeftScroller but offsets
 * clamped to between zero and the width of n as a View.
 */
package app.ui.dispatch;

import android.view.View;
import android.widget.OverScroller;

import androidx.emoji2.text.g_2;

/**
 * 右滑事件
 */

public final class RightScroller extends g_2 {

    @Override
    public void a(OverScroller overScroller, int velocityX, int duration) {
        overScroller.startScroll(-Math.abs(velocityX), 0, Math.abs(velocityX), 0, duration);
    }

    @Override
    public void b(OverScroller overScroller, int templateWidth, int duration) {
        overScroller.startScroll(Math.abs(templateWidth), 0, ((View) n).getWidth() - Math.abs(templateWidth), 0, duration);
    }

    @Override
    public boolean s(int templateMaxWidth, float velocityX) {
        // True when velocityX is below templateMaxWidth minus the view width: with 500 and width
        // 300, a velocity of 100 is below 200, so true.
        return velocityX < templateMaxWidth - ((View) n).getWidth();
    }

    @Override
    public ScrollState c(int currentXoffset, int timestamp) {
        ScrollState state = (ScrollState) o;
        state.offset = currentXoffset;
        state.duration = timestamp;
        state.settled = false;

        if (state.offset == 0) {
            state.settled = true;
        }

        // 右菜单不能往左滑
        if (state.offset < 0) {
            state.offset = 0;
        }
        // With width 200, input -30 becomes 0 and 250 becomes 200; settled stays false for both
        // because it was set before clamping.
        if (state.offset > ((View) n).getWidth()) {
            state.offset = ((View) n).getWidth();
        }
        return state;
    }

    public RightScroller(View view, int maxFlingDistance) {
        super(view, maxFlingDistance);
    }
}
