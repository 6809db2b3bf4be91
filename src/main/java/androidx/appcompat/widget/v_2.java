package androidx.appcompat.widget;

import app.config.AppConfig;
import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.listener.ModelResultListener;

import com.google.android.gms.internal.measurement.s4_2;

import java.util.concurrent.FutureTask;

/**
 * The app's request to the order server (kind 0, used by RestOdHandle): p() polls the address in
 * r with the shop's account, device, user and password; the reply, or the error, goes to the
 * listener in p as onModelResult(0, success, status, data, message).
 * Fields: m the timeout in seconds, n the request's future, o the settings (AppConfig), p the
 * listener, r the address.
 */
public final class v_2 {
    public final int kind;
    public int m;
    public Object n;
    public Object o;
    public Object p;
    public Object q;
    public Object r;
    public ResultRelay handler;

    public v_2(int kind) {
        this.kind = kind;
    }

    /**
     * Polls the order server; a relative address is put under the server host of the settings.
     */
    public void p() {
        o(((AppConfig) o).buildUrl(0, (String) r));
    }

    /**
     * Sends the poll to url (the first time, or after a redirect).
     */
    public void o(String url) {
        if (n != null) {
            ItemDispatcher.getInstance().cancelTask(n);
            n = null;
        }
        if (url == null || url.length() < 2) {
            k(0, null, "URL is empty", false);
            return;
        }
        if (handler == null) {
            handler = new ResultRelay(this, 0);
        }
        AppConfig settings = (AppConfig) o;
        TaskState request = new TaskState();
        request.setDetails(m * 1000, m * 1000, url);
        request.count = 0;
        request.addEntry("User-Agent", "Gc(6p)/" + s4_2.s() + " (" + settings.getIniVersion() + ")");
        request.addExtra("a", settings.getTagLabel());
        request.addExtra("m", s4_2.t());
        request.addExtra("u", settings.getUserName());
        request.addExtra("p", settings.buildParamHash(null));
        FutureTask task = ItemDispatcher.getInstance().submitTask(request, handler);
        n = task;
    }

    /**
     * Status 1 carries the reply bytes; 0 a failure with its message.
     */
    public void k(int status, Object data, String message, boolean success) {
        ModelResultListener listener = (ModelResultListener) p;
        if (listener != null) {
            listener.onModelResult(0, success, status, data, message);
        }
    }
}
