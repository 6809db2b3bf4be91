/*
 * Fills a menu for an item; SwipeMenuAdapter passes the right-side menu on each bind.
 */
package app.ui.dispatch;

import com.google.android.material.internal.MultiRoleCallback;

/**
 * 创建一个菜单
 */
public interface MenuCreator {
    void createMenu(MultiRoleCallback menu);
}
