/*
 * Prints content sent from a page's JavaScript and runs on the UI thread. Kind 0 compares the HTML
 * with the bridge's lastHtml. If it is identical, the activity has captured contents and a service
 * sink is bound, the stored list is resent under the activity's handlerId. In every other kind-0
 * case it records the HTML as lastHtml and calls WebActivity.printContent with mode 1. Any other
 * kind calls printContent with mode 2 and never touches lastHtml.
 */
package app.tasks2;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import binder.MapCallbackBinder;
import app.prefs.ListSink;

import java.util.ArrayList;

public final class PrintHtmlTask implements Runnable {
    /**
     * 0 means printHtml. Any other value, including printText's 1, takes the default branch.
     */
    public final int kind;
    public final JsPrintBridge bridge;
    public final String content;

    public PrintHtmlTask(JsPrintBridge webFunction, String str, int i) {
        this.kind = i;
        this.bridge = webFunction;
        this.content = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    JsPrintBridge bridge = this.bridge;
                    boolean empty = TextUtils.isEmpty(bridge.lastHtml);
                    WebActivity activity = bridge.activity;
                    String content = this.content;
                    // A null or empty lastHtml counts as "nothing printed yet", so the first call
                    // always records the HTML and prints fresh.
                    if (!empty) {
                        // The same HTML again: resend the already captured print contents.
                        if (bridge.lastHtml.equals(content)) {
                            ArrayList list = activity.printContents;
                            // With no captured list, a repeat of the same HTML is handled like new
                            // HTML and printed again through printContent.
                            if (list != null) {
                                MapCallbackBinder printBinder = activity.printService;
                                // If either the binder or its listSink is null, a repeat print
                                // does nothing and lastHtml is left as it was.
                                if (printBinder != null) {
                                    try {
                                        int printJobId = activity.handlerId;
                                        ListSink service = printBinder.listSink;
                                        if (service != null) {
                                            service.updateItems(printJobId, list);
                                        }
                                    } catch (RemoteException e) {
                                        // A failed remote call is only logged, so the print is
                                        // lost without any retry.
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                bridge.lastHtml = content;
                                WebActivity.printContent(activity, content, 1);
                            }
                        } else {
                            bridge.lastHtml = content;
                            WebActivity.printContent(activity, content, 1);
                        }
                    } else {
                        bridge.lastHtml = content;
                        WebActivity.printContent(activity, content, 1);
                    }
                    return;
                }
            default:
                WebActivity.printContent(this.bridge.activity, this.content, 2);
                return;
        }
    }

}
