/*
 * Runnable whose constructor type picks its action: type 0 clears the fragment's clickBlocked
 * flag, and any other type scrolls the fragment's scroll view to the bottom.
 */
package app.settings;

import android.view.View;

public final class ScrollRunnable implements Runnable {
    public final SettingListFragment target;
    public final int type;

    public ScrollRunnable(SettingListFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                target.clickBlocked = false;
                break;
            default:
                target.scrollView.fullScroll(View.FOCUS_DOWN);
                break;
        }
    }
}
