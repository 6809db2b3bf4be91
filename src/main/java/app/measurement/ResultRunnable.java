package app.measurement;

import android.view.View;

import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;

import webcache.HtmlOrderLoader;

/**
 * Runs on the UI thread when a cached html order search ends: the loading view goes away and the
 * no-data view shows when nothing was found.
 */
public final class ResultRunnable implements Runnable {
    public final HtmlOrderLoader loader;
    public final boolean found;

    public ResultRunnable(HtmlOrderLoader loader, boolean found) {
        this.loader = loader;
        this.found = found;
    }

    @Override
    public void run() {
        // A search cancelled meanwhile (the activity is going away) changes nothing.
        if (this.loader.cancelled) {
            return;
        }
        SettingsWebCustomActivity activity = this.loader.activity;
        if (activity.printWorker == this.loader) {
            activity.printWorker = null;
        }
        if (activity.loadingLayout != null) {
            activity.loadingLayout.setVisibility(View.GONE);
        }
        if (activity.noDataLayout != null) {
            activity.noDataLayout.setVisibility(this.found ? View.GONE : View.VISIBLE);
        }
    }
}
