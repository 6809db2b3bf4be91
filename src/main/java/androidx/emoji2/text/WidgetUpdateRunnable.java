package androidx.emoji2.text;

import android.webkit.WebView;

import com.evsavex.gcdialog.wheelview.WheelView;

import app.util2.PackageChromeClient;
import app.util2.WebLoadListener;

/**
 * Runnables posted by the widgets: kind 0 tells a wheel's listener the item it settled on,
 * kind 1 hands a page's load progress to the web view's load listener.
 */
public final class WidgetUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int progress;

    public WidgetUpdateRunnable(WheelView wheelView) {
        this.kind = 0;
        this.target = wheelView;
        this.progress = 0;
    }

    public WidgetUpdateRunnable(PackageChromeClient client, WebView view, int progress) {
        this.kind = 1;
        this.target = client;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WheelView wheelView = (WheelView) target;
                wheelView.itemSelectedListener.onItemChanged(wheelView.selectedItem, wheelView.items.get(wheelView.selectedItem));
                return;
            }
            default: {
                // the listener is read at run time, so one cleared after posting is skipped
                WebLoadListener listener = ((PackageChromeClient) target).webview.loadListener;
                if (listener != null) {
                    listener.onProgress(progress);
                }
                return;
            }
        }
    }
}
