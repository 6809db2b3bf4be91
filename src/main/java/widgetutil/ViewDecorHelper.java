package widgetutil;

import android.view.WindowManager;

import com.evsavex.lib.view.WindowRelativeLayout;

import java.util.ArrayList;

/**
 * Keeps the overlay dialog windows of the app. While an activity dialog is up (hasTintMode) the
 * overlays are taken off the screen and put back when it closes; deferred keeps them as they are.
 */
public final class ViewDecorHelper {
    public static ViewDecorHelper instance;

    public WindowManager host;
    public WindowManager.LayoutParams layoutParams;
    public final ArrayList<WindowRelativeLayout> windows = new ArrayList<>();
    public boolean hasButtonTint;
    public boolean hasTintMode;
    public boolean deferred;

    public static synchronized ViewDecorHelper getInstance() {
        if (instance == null) {
            instance = new ViewDecorHelper();
        }
        return instance;
    }

    /**
     * Takes one overlay off the screen; it stays in windows.
     */
    public void removeWindow(WindowRelativeLayout overlay) {
        overlay.setVisibleOn(false);
        host.removeView(overlay);
    }

    /**
     * After an overlay closed: the newest one left comes back on the screen unless an activity
     * dialog is up or the change is deferred.
     */
    public void refresh() {
        if (windows.isEmpty() || hasTintMode || deferred || host == null) {
            return;
        }
        WindowRelativeLayout top = windows.get(windows.size() - 1);
        if (!top.visibleOn) {
            top.setVisibleOn(true);
            host.addView(top, layoutParams);
        }
    }

    /**
     * An activity dialog opens: every overlay showing is taken off the screen.
     */
    public void refreshWindows() {
        if (deferred || host == null) {
            return;
        }
        for (WindowRelativeLayout overlay : windows) {
            if (overlay.visibleOn && overlay.isAttachedToWindow()) {
                removeWindow(overlay);
            }
        }
    }

    /**
     * The activity dialog closed: the overlays go back on the screen.
     */
    public void attachWindows() {
        hasTintMode = false;
        refresh();
    }
}
