/*
 * A text watcher for two login inputs, chosen by mode; only afterTextChanged acts. Every edit in
 * either mode clears useSecureFlag and writes "" as the saved last address, so the stored address
 * is dropped as soon as anything is typed or deleted. Mode 0 also sets passwordToggleVisible and
 * makes passwordToggle visible whenever the field becomes empty. beforeTextChanged and
 * onTextChanged only read mode and change nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;

public final class SettingsTextWatcher implements TextWatcher {
    public final int mode;
    public final LoginServerActivity activity;

    public SettingsTextWatcher(LoginServerActivity loginServerActivity, int mode) {
        this.mode = mode;
        this.activity = loginServerActivity;
    }

    private final void noOpBefore(int start, int count, int after, CharSequence charSequence) {
    }

    private final void noOpOn(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noOpBeforeSecondary(int start, int count, int after, CharSequence charSequence) {
    }

    private final void noOpOnSecondary(int start, int before, int count, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                LoginServerActivity loginServerActivity = this.activity;
                loginServerActivity.useSecureFlag = false;
                // Only an empty field shows the toggle. Typing text again does not hide it here,
                // so once shown it stays visible as far as this watcher is concerned.
                if (editable.toString().isEmpty()) {
                    loginServerActivity.passwordToggleVisible = true;
                    loginServerActivity.passwordToggle.setVisibility(View.VISIBLE);
                }
                BaseApplication.getSettingItemsController().settings.updateLastAddress("");
                return;
            default:
                // The second mode skips the toggle and only clears the flag and the saved address.
                this.activity.useSecureFlag = false;
                BaseApplication.getSettingItemsController().settings.updateLastAddress("");
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int currentMode = mode;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int currentMode = mode;
    }
}
