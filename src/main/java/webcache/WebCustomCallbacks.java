/*
 * One callback object for SettingsWebCustomActivity that serves three listener roles: thread
 * result, bitmap list and web page loading. A thread result stores the injected script, sets up
 * the web view and starts an HtmlOrderLoader. A ready bitmap list is stored and handed on through
 * printOrDismissDialog. Load start hides the loading layout, while load finish and progress do
 * nothing.
 */
package webcache;

import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;

import app.task3.ThreadResultListener;
import app.util2.BitmapsListener;
import app.util2.WebLoadListener;

import java.util.ArrayList;

public final class WebCustomCallbacks implements ThreadResultListener, BitmapsListener, WebLoadListener {
    public final SettingsWebCustomActivity activity;

    public WebCustomCallbacks(SettingsWebCustomActivity settingsWebCustomActivity) {
        this.activity = settingsWebCustomActivity;
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadStarted() {
        SettingsWebCustomActivity settingsWebCustomActivity = this.activity;
        settingsWebCustomActivity.gone(settingsWebCustomActivity.loadingLayout);
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onThreadResult(Object obj, boolean z, int i, Object obj2) {
        SettingsWebCustomActivity settingsWebCustomActivity = this.activity;
        // A non-String value throws ClassCastException here, while null is stored as null.
        settingsWebCustomActivity.injectedJs = (String) obj2;
        // The width parameters are derived from zoomPercent, while widthPercent and
        // service1Enabled are passed as they are.
        SettingsWebCustomActivity.setupWebView(settingsWebCustomActivity, SettingsWebCustomActivity.buildWidthParams(settingsWebCustomActivity, settingsWebCustomActivity.zoomPercent), settingsWebCustomActivity.service1Enabled, settingsWebCustomActivity.widthPercent);
        SettingsWebCustomActivity settingsWebCustomActivity2 = this.activity;
        // A new loader is created and started for every result, and the printWorker reference is
        // replaced; any earlier loader is not cancelled here.
        settingsWebCustomActivity2.printWorker = new HtmlOrderLoader(settingsWebCustomActivity2);
        settingsWebCustomActivity2.printWorker.start();
    }

    @Override
    public void onBitmapsReady(ArrayList arrayList) {
        SettingsWebCustomActivity settingsWebCustomActivity = this.activity;
        // Assigned before printOrDismissDialog runs, so the activity already holds the new list
        // when that method is called.
        settingsWebCustomActivity.htmlList = arrayList;
        settingsWebCustomActivity.printOrDismissDialog();
    }
}
