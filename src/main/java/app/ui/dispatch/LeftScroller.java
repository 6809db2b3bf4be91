/*
 * Scroll rules for a menu on the left: offsets are clamped to between minus the view width and
 * zero, where the width is read from n as a View.
 */
package app.ui.dispatch;

import android.view.View;
import android.widget.OverScroller;

import androidx.emoji2.text.g_2;

/**
 * 左滑事件
 */

public final class LeftScroller extends g_2 {

    @Override
    public void a(OverScroller overScroller, int velocityX, int duration) {
        // Starts at -|velocityX| and moves right by the same amount, ending at 0; velocityX 300
        // runs from -300 to 0.
        overScroller.startScroll(-Math.abs(velocityX), 0, Math.abs(velocityX), 0, duration);
    }

    @Override
    public void b(OverScroller overScroller, int templateWidth, int duration) {
        overScroller.startScroll(Math.abs(templateWidth), 0, ((View) n).getWidth() - Math.abs(templateWidth), 0, duration);
    }

    @Override
    public boolean s(int templateMaxWidth, float velocityX) {
        return velocityX > (((View) n).getWidth());
    }

    @Override
    public ScrollState c(int currentXoffset, int timestamp) {
        // The state object in o is reused and overwritten on every call. settled is decided before
        // clamping, so input 50 yields offset 0 with settled still false.
        ScrollState state = (ScrollState) o;
        state.offset = currentXoffset;
        state.duration = timestamp;
        state.settled = false;

        if (state.offset == 0) {
            state.settled = true;
        }

        // 左菜单不能往右滑
        if (state.offset >= 0) {
            state.offset = 0;
        }

        // 左菜单滑到头了, 不能再往左滑了
        if (state.offset <= -((View) n).getWidth()) {
            state.offset = -((View) n).getWidth();
        }
        return state;
    }

    public LeftScroller(View view, int maxFlingDistance) {
        super(view, maxFlingDistance);
    }
}
