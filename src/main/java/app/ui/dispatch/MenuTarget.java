/*
 * Immutable pair of a swipe menu and its position, as handed to SwipeStateListener.
 */
package app.ui.dispatch;

/**
 * 菜单目标。
 */

public final class MenuTarget {

    public MenuTarget(SwipeMenu target, int position) {
        menu = target;
        this.position = position;
    }

    public final SwipeMenu menu;

    public final int position;


}
