package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Popup showing a menu and its open submenus, outermost first; hover work is posted to handler.
 */
public final class NestedMenuPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList shownMenus = new ArrayList();
}
