/*
 * A Runnable whose mode picks one main-activity action. Mode 0 clears searchDialogOpen, and any
 * other mode asks to enter lock task mode.
 */
package app.listeners;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.searchDialogOpen = false;
                return;
            default:
                try {
                    activity.startLockTask();
                    return;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
