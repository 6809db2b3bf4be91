package actions;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import menu.ShownMenu;

/**
 * Posted when the pointer rests on a menu item: closes the submenu shown after this menu, then
 * opens the item's own submenu.
 */
public final class DelayedRemoval implements Runnable {
    public final Object owner;
    public final ShownMenu next;
    public final MenuItem item;
    public final MenuBuilder menu;
    public final int kind;

    public DelayedRemoval(Object owner, ShownMenu next, MenuItem item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        // 4 is FLAG_PERFORM_NO_CLOSE: the parent stays open while the submenu shows
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, 4);
        }
    }
}
