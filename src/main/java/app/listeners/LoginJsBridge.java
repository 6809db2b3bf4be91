/*
 * Exposes loginSuccess to JavaScript running in a WebView. Such calls arrive off the UI thread, so
 * both strings are wrapped in an ActionRunnable (case 11) and posted with runOnUiThread.
 */
package app.listeners;

import app.measurement.ActionRunnable;

import android.webkit.JavascriptInterface;

import com.ixrozo.administrator.ordermealapp.ui.activity.RegisterAccountActivity;

public final class LoginJsBridge {
    public final RegisterAccountActivity activity;

    public LoginJsBridge(RegisterAccountActivity registerAccountActivity) {
        this.activity = registerAccountActivity;
    }

    @JavascriptInterface
    public void loginSuccess(String str, String str2) {
        this.activity.runOnUiThread(new ActionRunnable(this, str, str2, 11));
    }
}
