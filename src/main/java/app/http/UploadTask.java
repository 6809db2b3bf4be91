/*
 * Carries a request's flags, offset, length, url and body. When run, it hands them with the owning
 * task's future to client.dispatchResult, so the callback runs on whichever thread executes this
 * Runnable.
 */
package app.http;

import com.google.android.gms.internal.measurement.AppHelper;

public final class UploadTask implements Runnable {

    public final String url;
    public final byte[] body;

    public final HttpTask owner;
    public final AppHelper client;
    public final int flags;
    public final int offset;
    public final int length;

    public UploadTask(HttpTask owner, AppHelper client, int flags, int offset, int length, String url, byte[] body) {
        this.owner = owner;
        this.client = client;
        this.flags = flags;
        this.offset = offset;
        this.length = length;
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        client.dispatchResult(owner.future, this.flags, this.offset, this.length, this.url, this.body);
    }
}
