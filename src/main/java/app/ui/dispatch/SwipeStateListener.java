/*
 * Receives the affected menu target and an int event code on swipe changes.
 */
package app.ui.dispatch;

/**
 * 侧滑事件
 */

public interface SwipeStateListener {

    void onSwipeState(MenuTarget target, int event);
}
