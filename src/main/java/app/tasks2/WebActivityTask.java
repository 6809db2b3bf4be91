package app.tasks2;

import android.graphics.Bitmap;

import app.util2.BitmapsListener;
import app.util2.WebLoadListener;

import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import java.util.ArrayList;

/**
 * Print callbacks of WebActivity. Kinds 0 and 1 receive the pages captured from the print view or
 * the shown view; kind 2 follows the loading of the hidden print view.
 */
public final class WebActivityTask implements BitmapsListener, WebLoadListener {
    public final WebActivity activity;
    public final int kind;

    public WebActivityTask(WebActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onBitmapsReady(ArrayList<Bitmap> bitmaps) {
        // The captured pages become the print contents and are sent at once.
        activity.printContents = bitmaps;
        activity.submitPrintJob();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
        // Once the print page has loaded, its pages are captured and printed.
        if (kind == 2 && activity.printWebView != null) {
            activity.printWebView.captureBitmapsAsync(new WebActivityTask(activity, 0));
        }
    }
}
