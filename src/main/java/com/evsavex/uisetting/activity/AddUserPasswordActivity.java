package com.evsavex.uisetting.activity;

import android.text.TextUtils;

import app.bean.KeyValuePair;
import app.dialog3.InputCallback;
import app.dialog3.LoginDialog;
import app.prefs.StringResources;

import com.google.android.gms.internal.measurement.AppHelper;

/**
 * Add step of the user list: opens the account dialog, prefilled from pair when one is given, and
 * appends the entered user name and password to the list, which is saved right away.
 */
public final class AddUserPasswordActivity implements InputCallback {
    public final SettingUserPasswordActivity activity;
    public final LoginDialog dialog;

    private AddUserPasswordActivity(SettingUserPasswordActivity activity, LoginDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static void startActivity(SettingUserPasswordActivity activity, KeyValuePair pair) {
        LoginDialog dialog = new LoginDialog(activity.getContext(), 0);
        if (pair != null) {
            dialog.username = pair.key;
            dialog.password = pair.value;
        }
        dialog.callback = new AddUserPasswordActivity(activity, dialog);
        dialog.show();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    /** An empty user name or password shows a tip and keeps the dialog open. */
    @Override
    public void onConfirm(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            AppHelper.showTip(StringResources.user_account, StringResources.tips_username_or_password_empty, 0, 3000);
            return;
        }
        if (activity.adapter != null) {
            KeyValuePair pair = new KeyValuePair();
            pair.key = username;
            pair.value = password;
            activity.adapter.items.add(pair);
            activity.adapter.notifyDataSetChanged();
            SettingUserPasswordActivity.saveUsers(activity);
        }
        dialog.dismiss();
    }
}
