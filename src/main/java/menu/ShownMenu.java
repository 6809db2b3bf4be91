package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One menu level on screen in a NestedMenuPopup.
 */
public final class ShownMenu {
    public final MenuBuilder menu;

    public ShownMenu(MenuBuilder menu) {
        this.menu = menu;
    }
}
