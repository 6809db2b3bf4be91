/*
 * A Runnable that shows the soft keyboard for the login screen's username field. Both mode
 * branches run the same call, so mode does not change what happens.
 */
package app.listeners;

import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;

public final class ShowKeyboardRunnable implements Runnable {
    public final int mode;
    public final LoginServerActivity activity;

    public ShowKeyboardRunnable(LoginServerActivity loginServerActivity, int mode) {
        this.mode = mode;
        this.activity = loginServerActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                LoginServerActivity loginServerActivity = this.activity;
                // usernameInput is read when the runnable runs, not when it is built, so the field
                // must be set on the activity by then.
                loginServerActivity.showSoftInput(loginServerActivity.usernameInput);
                return;
            default:
                LoginServerActivity currentActivity = this.activity;
                currentActivity.showSoftInput(currentActivity.usernameInput);
                return;
        }
    }
}
