package androidx.appcompat.app;

import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * Action bar shown by a Toolbar: its menu is the toolbar's, filled through the window callback.
 */
public final class p0_2 {
    public final Toolbar toolbar;
    public final Window.Callback windowCallback;

    public p0_2(Toolbar toolbar, Window.Callback callback) {
        this.toolbar = toolbar;
        this.windowCallback = callback;
    }

    // the menu the toolbar shows
    public Menu getMenu() {
        return toolbar.getMenu();
    }
}
