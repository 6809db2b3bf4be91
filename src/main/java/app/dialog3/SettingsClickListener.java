/*
 * Handles the confirm button of two settings dialogs, with mode deciding how the four untyped
 * constructor slots are read. Mode 0 treats them as a ResultCallback, an EditText and two
 * one-element int arrays, and passes both ints and the text to onResult. Other modes treat them as
 * two SeekBars, an ActionCallback and a boolean array, copy the values onto the web view activity
 * reached through the callback, then rebuild or reload its web view. Both paths end by dismissing
 * the dialog.
 */
package app.dialog3;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.google.android.gms.internal.measurement.AppHelper;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The slots are untyped because each mode stores different objects; a wrong type for the mode
     * throws ClassCastException in onClick.
     */
    public final Object first;
    public final View second;
    public final Object third;
    public final Object fourth;
    public final androidx.appcompat.app.AlertDialog dialog;

    public SettingsClickListener(Object first, View view, Object third, Object fourth, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = view;
        this.third = third;
        this.fourth = fourth;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            // Both progress values are read before the callback check, so both SeekBars must be
            // present even when no callback is set.
            int progress = ((SeekBar) this.first).getProgress();
            int secondProgress = ((SeekBar) this.second).getProgress();
            ActionCallback actionCallback = (ActionCallback) this.third;
            // With no callback, the dialog just closes and nothing is applied.
            if (actionCallback != null) {
                boolean checked = ((boolean[]) this.fourth)[0];
                // The casts require the callback's dialog to be a AppClickListener with a
                // SettingsWebCustomActivity target; anything else throws ClassCastException.
                androidx.appcompat.app.AppClickListener owner = (androidx.appcompat.app.AppClickListener) actionCallback.dialog;
                SettingsWebCustomActivity activity = (SettingsWebCustomActivity) owner.target;
                // The chosen values are stored on the activity before the web view is rebuilt,
                // under the names the page is built from and sent back with (sendCacheParams):
                // the optimization in service1Enabled, the width in zoomPercent, the text zoom in
                // widthPercent.
                activity.service1Enabled = checked;
                activity.zoomPercent = progress;
                activity.widthPercent = secondProgress;
                CacheEmailInfo cacheEmailInfo = activity.emailInfo;
                if (cacheEmailInfo != null) {
                    // cached html: the web view is torn down, rebuilt and filled with the html again
                    ViewParent parent = activity.webView.getParent();
                    // The old view is detached and destroyed and webView set to null, so
                    // setupWebView must assign a new view, because loadDataWithBaseURL
                    // dereferences activity.webView straight after.
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(activity.webView);
                    }
                    activity.webView.stopLoading();
                    activity.webView.getSettings().setJavaScriptEnabled(false);
                    activity.webView.removeAllViewsInLayout();
                    activity.webView.removeAllViews();
                    activity.webView.setWebViewClient(null);
                    activity.webView.clearCache(true);
                    activity.webView.clearHistory();
                    activity.webView.destroy();
                    activity.webView = null;
                    // buildWidthParams gets the first SeekBar's progress, the same value stored in
                    // zoomPercent.
                    SettingsWebCustomActivity.setupWebView(activity, SettingsWebCustomActivity.buildWidthParams(activity, progress), checked, secondProgress);
                    // No base URL or history URL is given; the cached html is loaded as text/html.
                    activity.webView.loadDataWithBaseURL(null, activity.emailInfo.getHtml(), "text/html", "charset=UTF-8", null);
                } else {
                    // Without cached html the view is not destroyed here; after setupWebView the
                    // current page is reloaded.
                    SettingsWebCustomActivity.setupWebView(activity, SettingsWebCustomActivity.buildWidthParams(activity, progress), checked, secondProgress);
                    activity.webView.reload();
                }
            }
            this.dialog.dismiss();
            return;
        }
        // Mode 0 passes the first element of each int array and the typed text, then hides the
        // keyboard before dismissing.
        ResultCallback callback = (ResultCallback) this.first;
        EditText input = (EditText) this.second;
        String str = input.getText().toString();
        // There is no empty check, so empty text reaches onResult as "".
        callback.onResult(((int[]) this.third)[0], ((int[]) this.fourth)[0], str);
        AppHelper.hideKeyboard(input);
        this.dialog.dismiss();
    }
}
