/*
 * Lets JavaScript in a WebActivity page ask for printing. Each call only posts a PrintHtmlTask:
 * printHtml uses kind 0 and printText uses kind 1.
 */
package app.tasks2;

import android.webkit.JavascriptInterface;

import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

public final class JsPrintBridge {
    public final WebActivity activity;
    /** The HTML printed last from this page, so that printing it again reuses the capture. */
    public String lastHtml;

    public JsPrintBridge(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void printHtml(String html) {
        int state = WebActivity.defaultValue;
        WebActivity activity = this.activity;
        String tag = activity.simpleName;
        // WebView runs JavascriptInterface methods on a background thread, so the work is posted
        // to the UI thread. That thread is where lastHtml gets read and written.
        activity.runOnUiThread(new PrintHtmlTask(this, html, 0));
    }

    @JavascriptInterface
    public void printText(String html) {
        PrintHtmlTask task = new PrintHtmlTask(this, html, 1);
        activity.runOnUiThread(task);
    }
}
